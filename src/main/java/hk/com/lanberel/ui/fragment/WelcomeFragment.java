/*
 * Fills the six landing ImageViews with bitmaps held statically in SUNINTApplication, and makes
 * each image open a web page in the current app language. IMAGES, the bitmaps and each row of URLs
 * share one index order, so image i gets bitmap i and page i of the chosen row.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hk.com.lanberel.manager.AppSettings;
import hk.com.lanberel.sunint.trade.R;

import static hk.com.lanberel.SUNINTApplication.*;

/** The six landing images; a tap opens the image's page in the app language. */
public class WelcomeFragment extends Fragment {
    private static final int[] IMAGES = {R.id.landing_1, R.id.landing_2, R.id.landing_3, R.id.landing_4, R.id.landing_5, R.id.landing_6};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Must follow the order of IMAGES, since both are read with the same index.
        Bitmap[] bitmaps = {landingBitmap1, landingBitmap2, landingBitmap3, landingBitmap4, landingBitmap5, landingBitmap6};
        String[][] urls = {
                {pageUrlEn1, pageUrlEn2, pageUrlEn3, pageUrlEn4, pageUrlEn5, pageUrlEn6},
                {pageUrlTc1, pageUrlTc2, pageUrlTc3, pageUrlTc4, pageUrlTc5, pageUrlTc6},
                {pageUrlSc1, pageUrlSc2, pageUrlSc3, pageUrlSc4, pageUrlSc5, pageUrlSc6}};
        int language = AppSettings.getInstance().getCurrentAppLangauge();
        // Language code 2 picks the second row and 3 the third; 1 and any other value use the
        // first row.
        String[] pages = urls[language == 2 ? 1 : language == 3 ? 2 : 0];
        for (int i = 0; i < IMAGES.length; i++) {
            ImageView image = view.findViewById(IMAGES[i]);
            image.setImageBitmap(bitmaps[i]);
            // Copied into a local so that each click listener captures this pass's URL; the loop
            // variable i is not effectively final and can't be captured.
            String page = pages[i];
            // The URL is handed to whichever app handles ACTION_VIEW for it.
            image.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page))));
        }
        return view;
    }
}
