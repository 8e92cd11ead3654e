/*
 * Displays the slides of one course in a full-screen pager. The course id comes from the intent
 * extras, and the course is observed from the view model only until its first value arrives. That
 * value fills the public static fields (course, images, imagesComplet, slidesSize, image size,
 * pos), which ViewPagerAdapter and JpgFragment read. The layout and adapter are therefore created
 * only inside the observer, after those fields are set. Volume keys change JpgFragment.vitesse and
 * the back key closes the activity.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.ui.tsc.ViewPagerAdapter;
import com.book.snow.snowboardbook.viewmodel.TscPagerFragmentViewModel;

import java.io.File;
import java.util.List;

public class TscViewPagerFragment extends FragmentActivity {

    //region properties
    private TscPagerFragmentViewModel tscPagerFragmentViewModel;

    public ViewPager viewPager;
    /**
     * Page count returned by ViewPagerAdapter.getCount; it stays 0 until the course has been
     * loaded.
     */
    public static int slidesSize = 0;
    /**
     * Index of the currently selected page, kept up to date by the page change listener set in
     * onCreate.
     */
    public static int pos = 0;
    public static int imageHeight = 0;
    public static int imageWidth = 0;

    public static List<String> images;
    public static List<String> imagesComplet;

    public static final String COURSE_ID_EXTRA = "com.book.snow.snowboardbook.ui.fragments.Course";

    public static Course course;

    //endregion

    //region override

    /**
     * Called when activity is launch
     * @param savedInstanceState the parcelable object
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide notification and actionBar only on Smartphone
        if(!getResources().getBoolean(R.bool.isTablet)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // build viewModel
        tscPagerFragmentViewModel = ViewModelProviders.of(this).get(TscPagerFragmentViewModel.class);

        // get the current course
        long courseId = getIntent().getExtras().getLong(COURSE_ID_EXTRA);

        // Runs each time the course LiveData emits, but removes every observer on its first call,
        // so the setup below runs once per observe.
        Observer<Course> courseObserver = course -> {

            TscViewPagerFragment.course = course;

            // retreieve the course only one time
            tscPagerFragmentViewModel.getCourse(courseId).removeObservers(this);

            // retrieve all images in a list an order them correctly
            images = tscPagerFragmentViewModel.loadTscPicturesWithoutAnimations(course);
            imagesComplet = tscPagerFragmentViewModel.loadTscPictures(course);

            // get the picture's height and width
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With this flag decodeFile fills only outWidth and outHeight and allocates no bitmap.
            options.inJustDecodeBounds = true;

            // Index 1 of the full list is measured, so that list needs at least two entries or get
            // throws.
            Uri uri = Uri.fromFile(new File(imagesComplet.get(1)));
            File imageFile = new File(uri.getPath());
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            TscViewPagerFragment.imageHeight = options.outHeight;
            TscViewPagerFragment.imageWidth = options.outWidth;
            Log.d("IMAGE HAUTEUR", ""+imageHeight);
            Log.d("IMAGE LARGEUR", ""+imageWidth);

            // The page count comes from the list without animations, not from imagesComplet.
            slidesSize = images.size();

            // The layout is inflated only now so that the adapter and fragments never see unset
            // static fields.
            setContentView(R.layout.activity_viewpager);


            // Instantiate a ViewPager and a PagerAdapter.
            ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), this);

            this.viewPager = (ViewPager) findViewById(R.id.viewPager);
            this.viewPager.setAdapter(mPagerAdapter);

            // Get Display width and height
            Display display = getWindowManager().getDefaultDisplay();
            int displayWidth = display.getWidth();
            int displayHeigth = display.getHeight();

            ViewGroup.LayoutParams params = this.viewPager.getLayoutParams();

            // Integer arithmetic: a 1000x750 image on a 1080x1920 display gives height
            // 750*1080/1000 = 810 and width 1000*1920/750 - 75 = 2485. A zero image dimension
            // throws ArithmeticException.
            params.height = imageHeight * displayWidth / imageWidth;
            params.width = (imageWidth * displayHeigth / imageHeight) - 75;

            // Check the current slide position
            this.viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    pos = position;
                }
            });

        };

        // Observation is bound to this activity's lifecycle.
        tscPagerFragmentViewModel.getCourse(courseId).observe(this, courseObserver);

    }
    //endregion

    public static int getPosition(List<String> list, String imageName) {
        // Linear search by equals; returns the first matching index, or -1 when the name is absent
        // or the list is empty.
        for(int i=0;i<list.size();i++){
            if(list.get(i).equals(imageName)){
                return i;
            }
        }
        return -1;
    }

    // Change speed / Quit video viewer
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // A press comes as a key down then a key up: only the down acts, both are consumed.
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume up lowers vitesse by 10 only while it is above 10, e.g. 15 becomes 5 and
                // 10 stays 10. Volume down raises it with no upper bound.
                if(down && JpgFragment.vitesse > 10) {
                    JpgFragment.vitesse = JpgFragment.vitesse-10;
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(down) JpgFragment.vitesse = JpgFragment.vitesse+10;
                return true;
            case KeyEvent.KEYCODE_BACK:
                if(down) finish();
                return true;
            default:
                // All other keys keep their default handling.
                return super.dispatchKeyEvent(event);
        }

    }
}
