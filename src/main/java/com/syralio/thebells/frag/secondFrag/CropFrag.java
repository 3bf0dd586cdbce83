/*
 * Inflates frag_crop and looks up its CropImageView; the other BaseFrag hooks for messages, data,
 * requests and lazy loading are left empty.
 */
package com.syralio.thebells.frag.secondFrag;

import android.os.Message;
import android.view.View;

import com.syralio.thebells.R;
import com.syralio.thebells.base.BaseFrag;
import com.syralio.thebells.view.cropView.CropImageView;

public class CropFrag extends BaseFrag {


    private CropImageView mCropImageView;

    @Override
    protected void getMessage(Message msg) {

    }

    @Override
    protected int getlyoutId() {
        return R.layout.frag_crop;
    }

    @Override
    protected void initView(View view) {
        mCropImageView = (CropImageView) view.findViewById(R.id.cropImageview);


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void request(int page) {

    }

    @Override
    protected void lazyLoad() {

    }


}
