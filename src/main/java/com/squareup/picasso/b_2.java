package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class b_2 extends v_2 {
    private static final int d;
    private final Object b = new Object();
    private final Context a;
    private AssetManager c;

    static {
        // length of the "file:///android_asset/" prefix
        d = 22;
    }

    b_2(Context context) {
        this.a = context;
    }

    static String j(t_2 data) {
        return data.d.toString().substring(d);
    }

    @Override
    public boolean c(t_2 data) {
        Uri uri = data.d;
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public a_2 f(t_2 request, int networkPolicy) throws IOException {
        if (c == null) {
            synchronized (b) {
                if (c == null) {
                    c = a.getAssets();
                }
            }
        }
        String path = j(request);
        w9.x_2 source = w9.m_2.l(c.open(path));
        return new a_2(source, q_2.e_2.DISK);
    }
}
