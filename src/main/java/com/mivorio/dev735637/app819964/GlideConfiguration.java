/*
 * Glide module that asks Glide to prefer ARGB_8888 when decoding images, trading memory for full
 * color depth and alpha, and registers no extra components.
 */
package com.mivorio.dev735637.app819964;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {

        glideBuilder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
