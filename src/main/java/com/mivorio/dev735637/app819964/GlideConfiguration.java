package com.mivorio.dev735637.app819964;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {

    @Override
    public final void a(f_2 glideBuilder) {

        // Decodes bitmaps as 32-bit ARGB_8888 rather than the lower-quality default.
        glideBuilder.g = DecodeFormat.PREFER_ARGB_8888;

    }
}
