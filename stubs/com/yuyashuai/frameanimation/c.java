// Stand-in for com.yuyashuai.frameanimation (not served here); see FrameAnimationView.java.
package com.yuyashuai.frameanimation;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists frames: the files of asset folders as asset paths, each folder's files in name order. */
public class c {
    /** The frames of one asset folder (none when it is missing or empty). */
    public static List<String> a(Context context, String assetFolder) {
        List<String> paths = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(assetFolder);
            if (names == null) return paths;
            Arrays.sort(names);
            for (String name : names) paths.add(assetFolder + "/" + name);
        } catch (IOException ignored) {
            // an unreadable folder has no frames
        }
        return paths;
    }

    /** The frames of these folders, one folder after another. */
    public static List<String> b(Context context, String... assetFolders) {
        List<String> paths = new ArrayList<>();
        for (String folder : assetFolders) paths.addAll(a(context, folder));
        return paths;
    }
}
