/*
 * Reads resources by position: getCount gives how many there are, and getResource gives the one at
 * an index.
 */
package org.aurona.lib.resource.manager;

import org.aurona.lib.resource.Resource;

/**
 * A list of resources read by position, as the resource bars show them.
 */
public interface ResourceManager {

    int getCount();

    Resource getResource(int index);
}
