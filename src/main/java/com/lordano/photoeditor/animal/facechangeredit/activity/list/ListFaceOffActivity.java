/*
 * Lists face-off frames by category in a ListView, each row a pager taken from CategoryAdapter,
 * and returns the tapped frame's name under "resName" with RESULT_OK. A single click listener is
 * handed to the adapter, which copies it into every category pager. Back returns RESULT_CANCELED
 * with no data. onDestroy frees the pagers' pages through the adapter. The editor hooks from
 * BaseEditActivity are empty.
 */
package com.lordano.photoeditor.animal.facechangeredit.activity.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lordano.photoeditor.animal.facechangeredit.R;
import com.lordano.photoeditor.animal.facechangeredit.activity.BaseEditActivity;
import com.lordano.photoeditor.animal.facechangeredit.activity.FaceChangeUtils;
import com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter.CategoryAdapter;
import com.lordano.photoeditor.animal.facechangeredit.activity.list.adapter.FaceOffPagerItemView;

import org.aurona.lib.resource.FrameResource;

public class ListFaceOffActivity extends BaseEditActivity {

    private View backButton;

    private ListView listView;

    private CategoryAdapter categoryAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This assumes initViews() has run, because categoryAdapter is only assigned there. After
        // this call the adapter has no rows.
        categoryAdapter.releaseViews();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_list_faceoff);

        listView = findViewById(R.id.newslist);
        // The adapter builds all four category pagers in its constructor, so the setItemListener
        // call below reaches every row.
        categoryAdapter = new CategoryAdapter(this);
        listView.setAdapter(categoryAdapter);

        categoryAdapter.setItemListener(new FaceOffPagerItemView.FaceOffItemClickListener() {
            @Override
            public void onItemClick(FrameResource frameResource) {
                // This follows the same result contract as the face list: the frame name goes
                // under "resName" and the screen closes.
                Intent data = new Intent();
                data.putExtra("resName", frameResource.getName());
                setResult(RESULT_OK, data);
                finish();
            }
        });

        backButton = findViewById(R.id.layout_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
        // As in the face list, the image view's bottom margin is zeroed when the SDK check fails.
        // This needs a RelativeLayout parent.
        if (!FaceChangeUtils.isSdkAtLeastTwo()) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.image).getLayoutParams();
            lp.bottomMargin = 0;
        }

    }

    @Override
    protected void onImageUriReady(Uri imageUri) {


    }

    @Override
    protected FrameLayout getToolBar() {


        return null;
    }

    @Override
    protected FrameLayout getBottomBar() {

        return null;
    }

    @Override
    protected void onLayoutReady() {


    }

    @Override
    protected void onLayoutClosed() {


    }
}
