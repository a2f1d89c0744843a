package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * Entry point for image loading; the work is Picasso's.
 */
public class ImageLoader {
    public static Picasso with(Context context) {
        return Picasso.with(context);
    }
}
