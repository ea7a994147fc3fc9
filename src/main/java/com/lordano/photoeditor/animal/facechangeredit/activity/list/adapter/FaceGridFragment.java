/*
 * Shows animal faces in a grid and routes each tap. An item that is locked, with no stored "lock"
 * value, goes to lockListener. An item that is local or already downloaded goes to selectListener.
 * An online item not yet on the device is downloaded, with progress on its cell, and must be
 * tapped again. After the host's ad flow, it calls unlockItem, which stores the unlock through the
 * adapter and redraws the cell. lockListener must be set before any locked tap, because it is not
 * null-checked. The toast field lets a selection cancel a download message still on screen.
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
import com.lordano.photoeditor.animal.facechangeredit.resource.item.FaceResource;
import com.lordano.photoeditor.animal.facechangeredit.application.InstaFaceApplication;

import org.aurona.lib.resource.FrameResource;
import org.aurona.lib.resource.Resource;
import org.aurona.lib.preference.PreferenceUtil;

public class FaceGridFragment extends Fragment {

    private GridView gridView;

    /**
     * Created in onCreateView, so it is null before the view exists. releaseViews checks for that;
     * unlockItem does not.
     */
    private FaceGridAdapter faceAdapter;

    private FaceSelectListener selectListener;

    private FaceLockListener lockListener;

    private Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.face_grid_view, parent, false);
        gridView = view.findViewById(R.id.frame_gridView);
        faceAdapter = new FaceGridAdapter();
        faceAdapter.setContext(getActivity());
        faceAdapter.loadItems();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                FaceResource item = (FaceResource) faceAdapter.getItem(position);
                // Locked means the resource is flagged as locked and no "lock" value is stored
                // under its name yet.
                if (item.isLocked()
                        && PreferenceUtil.getValue(getActivity(), item.getName(), "lock") == null) {
                    // The host decides how to unlock and reports back through unlockItem with this
                    // same position.
                    lockListener.onLockedItemClick(position);
                } else {
                    // A location type other than ONLINE needs no download, so it is selected
                    // straight away.
                    if (item.getStatus() != Resource.LocationType.ONLINE) {
                        if (toast != null) {
                            toast.cancel();
                        }

                        if (selectListener != null) {
                            selectListener.onFaceSelected(item);
                        }
                    } else {

                        if (item.isDownloaded(InstaFaceApplication.getContext())) {
                            if (toast != null) {
                                toast.cancel();
                            }

                            if (selectListener != null) {
                                selectListener.onFaceSelected(item);
                            }
                        } else {

                            if (FaceChangeUtils.isNetworkAvailable(getActivity())) {
                                // The tapped cell shows this index, so its icon shows the progress.
                                faceAdapter.showLoading(position);
                                String image_url = FaceChangeUtils.getBaseUrl() + item.getIconFileName();
                                // The image URL is the icon URL with "_icon" removed. For example,
                                // "cat_icon.png" becomes "cat.png".
                                image_url = image_url.replace("_icon", "");
                                android.util.Log.e("image_url", image_url);
                                item.setDownloadUrl(image_url);
                                item.download(InstaFaceApplication.getContext(), new FrameResource.DownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(String path) {
                                        // The success toast shows only while the fragment is
                                        // attached, but the cell update below runs either way.
                                        if (isAdded()) {
                                            toast = Toast.makeText(InstaFaceApplication.getContext(),
                                                    InstaFaceApplication.getContext().getResources().getString(R.string.downloadok), Toast.LENGTH_SHORT);
                                            toast.show();
                                        }
                                        faceAdapter.showDownloaded(position);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        toast = Toast.makeText(InstaFaceApplication.getContext(),
                                                InstaFaceApplication.getContext().getResources().getString(R.string.warning_failed_download), Toast.LENGTH_SHORT);
                                        toast.show();
                                        // Restores the download badge so the same tap path can
                                        // start a new download.
                                        faceAdapter.showFailed(position);

                                    }
                                });
                            } else {
                                // With no network, no download starts and the cell keeps its
                                // badge.
                                toast = Toast.makeText(InstaFaceApplication.getContext(),
                                        InstaFaceApplication.getContext().getResources().getString(R.string.warning_failed_connectnet), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                }
            }
        });
        gridView.setAdapter(faceAdapter);
        return view;
    }

    public void setSelectListener(FaceSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setLockListener(FaceLockListener lockListener) {
        this.lockListener = lockListener;
    }

    @Override
    public void onDestroy() {
        // Images are cleared before the base fragment is destroyed.
        releaseViews();
        super.onDestroy();
    }

    public void releaseViews() {
        if (faceAdapter != null) {
            faceAdapter.releaseViews();
        }
    }

    /**
     * Stores the unlock and redraws the cell that shows the position, if one does.
     */
    public void unlockItem(int position) {
        // This must run after onCreateView, because faceAdapter is only created there.
        faceAdapter.unlockItem(position);
    }

    /**
     * Receives an item that may be used now.
     */
    public interface FaceSelectListener {
        void onFaceSelected(Resource resource);
    }

    /**
     * Receives the position of a tapped item that is still locked.
     */
    public interface FaceLockListener {
        void onLockedItemClick(int position);
    }
}
