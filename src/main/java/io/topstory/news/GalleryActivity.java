/*
 * Shows a detail page's images one per page and lets the user save the current one. onCreate reads
 * the URL list and start position from the intent, sets up a ViewPager with a PhotoPagerAdapter,
 * and shows the counter. Page changes update the counter through onPageSelected, and taps on a
 * photo reach a(), which toggles the top bar. The URL list is the one source both the adapter and
 * saveCurrentImage index into.
 */
package io.topstory.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.topstory.news.util.ImageLoaderHelper;
import io.topstory.news.util.ImageSaver;
import io.topstory.news.util.TrackUtil;
import io.topstory.now.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.h;

/**
 * 图片浏览页: the images of a detail page, one per page, opened at the tapped image (extras
 * "news_content_image_list" and "position"). The download button saves the shown image.
 */
public class GalleryActivity extends BaseActionBarActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, h {

    private ArrayList<String> imageUrls;
    private ViewPager viewPager;
    private View topBar;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("GalleryPage");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent gives a null list here, so the early return below also keeps the later
        // getIntExtra from running on null.
        imageUrls = intent == null ? null : intent.getStringArrayListExtra("news_content_image_list");
        // Nothing to show without images.
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            return;
        }
        setContentView(R.layout.gallery_activity);
        topBar = findViewById(R.id.gallery_top_bar);
        indexText = (TextView) findViewById(R.id.gallery_index_text);
        ((ImageView) findViewById(R.id.gallery_back_button)).setOnClickListener(this);
        findViewById(R.id.gallery_download_button).setOnClickListener(this);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(this);
        adapter.setImageUrls(imageUrls);
        adapter.setTapListener(this);
        viewPager = (ViewPager) findViewById(R.id.gallery_pager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // The requested position is clamped into the list. With 5 images, 7 becomes 4 and -2
        // becomes 0.
        int position = Math.max(0, Math.min(intent.getIntExtra("position", 0), imageUrls.size() - 1));
        viewPager.setCurrentItem(position, false);
        // Called directly because setCurrentItem reports no page change when the start page is
        // already the current one, as with 0, and the counter would stay empty.
        onPageSelected(position);
    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 of 5 images shows "1/5".
        indexText.setText((position + 1) + "/" + imageUrls.size());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * A tap on the photo shows or hides the top bar.
     */
    @Override
    public void a(View view, float x, float y) {
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gallery_back_button) {
            closeActivity();
        } else if (id == R.id.gallery_download_button) {
            saveCurrentImage();
        }
    }

    /**
     * Saves the image of the current page once it is loaded (it is then in the loader's memory
     * cache); ImageSaver shows the result.
     */
    private void saveCurrentImage() {
        // The pager's current item indexes the same list the adapter was given, so the URL matches
        // the page on screen.
        String url = imageUrls.get(viewPager.getCurrentItem());
        List<Bitmap> bitmaps = com.c.a.c.f.a(url, ImageLoaderHelper.getImageLoader().b());
        // If nothing comes back for the URL, the button does nothing and shows no message.
        if (bitmaps != null && !bitmaps.isEmpty()) {
            ImageSaver.getInstance().save(bitmaps.get(0), url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackUtil.trackScreen("GalleryPage");
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
        // The transition must follow finish to apply to this closing.
        overridePendingTransition(R.anim.show_detail, R.anim.hide_detail);
    }
}
