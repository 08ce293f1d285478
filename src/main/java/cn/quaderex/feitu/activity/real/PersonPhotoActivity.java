/*
 * Shows one full-size image whose URL comes from the "imageUrl" intent extra.
 * ImageUtils.showUrlImage and then Glide both load that URL into the same ImageView. Glide falls
 * back to the default portrait while loading or on error.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.R;
import cn.quaderex.image.ImageUtils;
import cn.quaderex.utils.LogUtils;

import com.bumptech.glide.Glide;

public class PersonPhotoActivity extends BaseActivity {
     private static final String TAG = "PersonPhotoActivity";
     private ImageView photoImage;
     private Context mContext;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_photo);
        initStatusBar();
        initBackBtn();
        mContext = this;
        photoImage = (ImageView) findViewById(R.id.person_photo);

        Intent intent = getIntent();
        // A missing extra yields null, which is logged and passed on unchanged to both loaders.
        String imageUrl = intent.getStringExtra("imageUrl");
        LogUtils.d(TAG,"imageUrl"+imageUrl);
        ImageUtils.showUrlImage(this, imageUrl, R.mipmap.user_defult_logo,photoImage);
        Glide.with(this).load(imageUrl).placeholder(R.mipmap.user_portrait_defult).error(R.mipmap.user_portrait_defult).into(photoImage);
    }

}
