/*
 * Shows eye resources in a grid and decides what a tap does. An item that is locked, with no
 * stored "lock" value, goes to lockListener. A non-online or already downloaded item goes to
 * selectListener. An online item not yet on the device is downloaded, with progress shown on its
 * cell, and must be tapped again to be selected. The host must set lockListener before a locked
 * item can be tapped, because it is called without a null check; a missing selectListener is
 * skipped. onDestroy resets the adapter's cell views.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.lordano.photoeditor.animal.facechangeredit.resource.item.EyesResource;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.preference.PreferenceUtil;

public class EyesGridFragment extends Fragment {

    private GridView gridView;

    /**
     * Built in onCreateView, so it is null until the view exists; releaseViews checks for that.
     */
    private EyesGridAdapter gridAdapter;

    private EyesSelectListener selectListener;

    private EyesLockListener lockListener;

    /**
     * Holds the last toast shown, so a later selection can cancel a download message still on
     * screen.
     */
    private Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.eyes_grid_view, parent, false);
        gridView = view.findViewById(R.id.frame_gridView);
        gridAdapter = new EyesGridAdapter();
        gridAdapter.setContext(getActivity());
        // Items are loaded before the adapter is attached to the grid, so the first layout already
        // sees every row.
        gridAdapter.loadItems();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                EyesResource item = (EyesResource) gridAdapter.getItem(position);
                // An item counts as locked only while no "lock" value is stored under its name;
                // any stored value opens it.
                if (item.isLocked()
                        && PreferenceUtil.getValue(getActivity(), item.getName(), "lock") == null) {

                    // Not null-checked, so setLockListener must have been called first.
                    lockListener.onLockedEyesClick(position);
                } else {
                    // Any location type other than ONLINE is selected at once, with no download.
                    if (item.getStatus() != Resource.LocationType.ONLINE) {
                        if (toast != null) {
                            toast.cancel();
                        }

                        if (selectListener != null) {
                            selectListener.onEyesSelected(item);
                        }
                    } else {

                        // An online item becomes selectable once its file is on the device.
                        if (item.isDownloaded(InstaFaceApplication.getContext())) {
                            if (toast != null) {
                                toast.cancel();
                            }

                            if (selectListener != null) {
                                selectListener.onEyesSelected(item);
                            }
                        } else {

                            if (FaceChangeUtils.isNetworkAvailable(getActivity())) {
                                gridAdapter.showLoading(position);
                                // The full image URL is the base URL plus the icon file name with
                                // "_icon" removed. For example, "eyes1_icon.png" becomes
                                // "eyes1.png".
                                String image_url = FaceChangeUtils.getBaseUrl() + item.getIconFileName();
                                image_url = image_url.replace("_icon", "");
                                android.util.Log.e("image_url", image_url);
                                item.setDownloadUrl(image_url);
                                // Neither outcome selects the item: success only updates the cell
                                // and shows a toast, so the user taps again to pick it.
                                item.download(InstaFaceApplication.getContext(), new FrameResource.DownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(String path) {
                                        toast = Toast.makeText(InstaFaceApplication.getContext(),
                                                InstaFaceApplication.getContext().getResources().getString(R.string.downloadok), Toast.LENGTH_SHORT);
                                        toast.show();
                                        // position was captured at the tap. If no view shows that
                                        // position when the download ends, the adapter does
                                        // nothing.
                                        gridAdapter.showDownloaded(position);

                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        toast = Toast.makeText(InstaFaceApplication.getContext(),
                                                InstaFaceApplication.getContext().getResources().getString(R.string.warning_failed_download), Toast.LENGTH_SHORT);
                                        toast.show();
                                        gridAdapter.showFailed(position);

                                    }
                                });
                            } else {
                                // With no network, nothing is downloaded and the cell is left as
                                // it was.
                                toast = Toast.makeText(InstaFaceApplication.getContext(),
                                        InstaFaceApplication.getContext().getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                }

            }
        });
        gridView.setAdapter(gridAdapter);
        return view;
    }

    public void setSelectListener(EyesSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setLockListener(EyesLockListener lockListener) {
        this.lockListener = lockListener;
    }

    @Override
    public void onDestroy() {
        // Cell views are reset before the base fragment is destroyed.
        releaseViews();
        super.onDestroy();
    }

    public void releaseViews() {
        if (gridAdapter != null) {
            gridAdapter.releaseViews();
        }
    }

    /**
     * Implemented by the host to receive an item that may be used now.
     */
    public interface EyesSelectListener {
        void onEyesSelected(Resource resource);
    }

    /**
     * Implemented by the host to handle a tap on an item that is still locked.
     */
    public interface EyesLockListener {
        void onLockedEyesClick(int position);
    }
}
