/*
 * Lets Picasso load images bundled in the app's assets. A request is accepted when its URI is a
 * file URI whose first path segment is android_asset. Everything after the fixed prefix is opened
 * through the AssetManager and returned as a disk-sourced result.
 */
package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH;
    private final Object lock = new Object();
    private final Context context;
    private AssetManager assetManager;

    static {
        // length of the "file:///android_asset/" prefix
        ASSET_PREFIX_LENGTH = 22;
    }

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    static String getFilePath(Request data) {
        return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme())
                && !uri.getPathSegments().isEmpty()
                && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        // The AssetManager is fetched on the first load and reused afterwards; the lock keeps two
        // first loads from both fetching it.
        if (assetManager == null) {
            synchronized (lock) {
                if (assetManager == null) {
                    assetManager = context.getAssets();
                }
            }
        }
        String path = getFilePath(request);
        okio.Source source = okio.Okio.source(assetManager.open(path));
        return new Result(source, Picasso.LoadedFrom.DISK);
    }
}
