/*
 * Each constant's name(), such as "kissme", is the exact string passed as the "scene" extra, so
 * renaming a constant changes that value.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.facejoin;

import android.support.v7.app.AppCompatActivity;

/**
 * Start of the face-join feature. It holds the scenes a join is made for; a scene's name is the
 * "scene" extra FaceJoinActivity reads.
 */
public class FaceJoinHomeActivity extends AppCompatActivity {

    public enum FaceJoinScene {
        kissme, justjoin, cutepets
    }
}
