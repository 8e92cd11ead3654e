/*
 * Shows one slide of a course inside a pager, taking its image file path from the static lists of
 * TscViewPagerFragment and the view model. If the next entry in the full image list contains "B",
 * a two-image layout shows that entry beside it. onCreateView sizes the image from the display
 * height, overlays a bar with a title, a counter and buttons, then calls loadNewCourse to set the
 * image and pick the slide state. Tapping the image either toggles frame-by-frame playback driven
 * by a Handler or toggles the bar. Holding next or previous runs a Timer that moves a pending
 * position, and releasing moves the pager there; newInstance must have stored the pager and a
 * "position" argument first.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.ui.tsc.BarState;
import com.book.snow.snowboardbook.ui.tsc.JpgViewerTools;
import com.book.snow.snowboardbook.ui.tsc.SlideState;
import com.book.snow.snowboardbook.ui.utils.TextHelper;
import com.book.snow.snowboardbook.viewmodel.JpgFragmentViewModel;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class JpgFragment extends Fragment {

    private static final int PROGRESSION_RETURN = 0;
    /**
     * Result code the return button sets on the activity before finishing it.
     */
    private static final int RETOUR = 10;
    /**
     * Index in imagesComplet of this slide's first animation frame; a frame is read at firstDiapo
     * + currentDiapo.
     */
    private int firstDiapo;

    private ImageView lapin;
    private ImageView hautParleur;
    private Handler myHandler;
    private Runnable myRunnable;
    private TextView progressView;
    private ImageButton playButton;
    private View barLayout;
    private Activity act;
    /**
     * Number of animation frames counted upward from firstDiapo; playback wraps modulo this value.
     */
    private int videoSize;
    private Course course;
    private BarState barState;
    private SlideState state;
    /**
     * True when the next full-list entry contains "B"; that layout's play button, speaker and
     * lapin views are never looked up, which is why getSlideState only toggles them when this is
     * false.
     */
    private Boolean isB = false;
    private Button returnButton;
    /**
     * Pager slide count copied from TscViewPagerFragment.slidesSize; it bounds the wrap-around of
     * the next and previous buttons.
     */
    private int differentSlidesSize;
    /**
     * Number of paths loaded by the view model; getSlideState uses it to skip the look-ahead on
     * the last slide.
     */
    private int slidesSize;
    private ImageView imageView;
    private ImageView imageViewB;
    private GestureDetector gestureDetector;
    /**
     * Frame offset inside the animation, kept between 0 and videoSize - 1.
     */
    private int currentDiapo;
    private Timer timerDeffilement;
    /**
     * Counts 10 ms timer ticks since the button was pressed and sets the scrolling pace.
     */
    private int compteurDeffilement;
    /** The slide the next and previous buttons lead to; this fragment's own slide when at rest. */
    private int positionDeffilement;
    private JpgFragmentViewModel jpgFragmentViewModel;
    /**
     * Delay in milliseconds between animation frames; it is static, so every instance shares it.
     */
    public static int vitesse = 80;

    /**
     * Display height minus a per-density amount; used as the image height and to derive the bar
     * width.
     */
    private int height;
    /**
     * Static and set by newInstance, so the most recently created instance decides which pager
     * every instance moves.
     */
    private static TscViewPagerFragment vpa;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        jpgFragmentViewModel = ViewModelProviders.of(getActivity()).get(JpgFragmentViewModel.class);
        course = TscViewPagerFragment.course;
        Log.i("JPG VIEWER INFO", "Course : " + course.toString());
        act = getActivity();
        // Maps the pager position to its index in the full list, so the entry after it can be
        // checked for a twin image.
        int pos = TscViewPagerFragment.getPosition(TscViewPagerFragment.imagesComplet, TscViewPagerFragment.images.get(getArguments().getInt("position")));
        View rootView;
        // The last entry has no successor, so it always gets the single-image layout.
        if (pos < TscViewPagerFragment.imagesComplet.size() - 1) {
            if (TscViewPagerFragment.imagesComplet.get(pos + 1).contains("B")) {
                rootView = inflater.inflate(R.layout.jpgviewer_activity_main_b, container, false);
                isB = true;
            } else {
                rootView = inflater.inflate(R.layout.jpgviewer_activity_main, container, false);
                isB = false;
            }
        } else {
            rootView = inflater.inflate(R.layout.jpgviewer_activity_main, container, false);
            isB = false;
        }

        imageView = (ImageView) rootView.findViewById(R.id.image);
        if (isB) imageViewB = (ImageView) rootView.findViewById(R.id.imageB);

        if (!isB) {
            playButton = (ImageButton) rootView.findViewById(R.id.playAnim);
            hautParleur = (ImageView) rootView.findViewById(R.id.image_haut_parleur);
            lapin = (ImageView) rootView.findViewById(R.id.image_lapin);
            afficherImages(true);
        }
        // The inflated view is wrapped in a RelativeLayout so the bar can be laid over it, centred
        // horizontally.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        RelativeLayout relativeLayout = new RelativeLayout(rootView.getContext());
        relativeLayout.addView(rootView, params);
        // Any state whose name contains "VIDEO" makes a tap toggle playback; state is set by
        // loadNewCourse later in this method.
        imageView.setOnClickListener(v -> {
            if (state.name().contains("VIDEO")) playVideo();
            else tapOnScreenHandler();
        });

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Point size = new Point();
        display.getSize(size);
        height = size.y;

        // A fixed number of pixels is taken off per density, and unknown densities keep the full
        // height; for example a high-density screen 800 pixels tall gives 762.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_DEFAULT:
                Log.i("display", "medium/default");
                height -= 25;
                break;
            case DisplayMetrics.DENSITY_LOW:
                height -= 19;
                Log.i("display", "low");
                break;
            case DisplayMetrics.DENSITY_HIGH:
                height -= 38;
                Log.i("display", "high");
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                height -= 50;
                Log.i("display", "high");
                break;
            default:
                Log.i("display", "Unknown density + - " + metrics.densityDpi);
                break;
        }

        int heightScreen = height;
        // Keeps the image's aspect ratio with integer arithmetic; for example height 762 and a
        // 1024x768 image give 762*1024/768 = 1016.
        int widthScreen = heightScreen * TscViewPagerFragment.imageWidth / TscViewPagerFragment.imageHeight;
        Log.d("WIDTH", "" + widthScreen);
        int barHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, rootView.getResources().getDisplayMetrics()));
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(widthScreen, barHeight);
        barParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        barLayout = inflater.inflate(R.layout.jpgviewer_barrenotifs, null);
        relativeLayout.addView(barLayout, barParams);
        // The bar starts as ELLAPSED, which activation maps to invisible.
        barState = BarState.ELLAPSED;
        activation();
        // progressView must be set before loadNewCourse, because loadNewCourse calls
        // displaySlidesCount.
        progressView = (TextView) barLayout.findViewById(R.id.numeroPageCours);
        setupBarButtons();
        String language = rootView.getResources().getString(R.string.language);
        String CHAPITRES_PATH = "S_Chapitres/" + language;
        File path = rootView.getContext().getExternalFilesDir(CHAPITRES_PATH);
        loadNewCourse();
        // getSlideState hid the overlay; an animated slide shows it again as a play prompt and
        // restarts at frame 0.
        if (state == SlideState.VIDEO_PAUSED) {
            firstDiapo = TscViewPagerFragment.getPosition(TscViewPagerFragment.imagesComplet, TscViewPagerFragment.images.get(getArguments().getInt("position")));
            videoSize = JpgViewerTools.getVideoSlidesCountAscendant(TscViewPagerFragment.imagesComplet, firstDiapo);
            afficherImages(true);
            currentDiapo = 0;
        }
        return relativeLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A handler exists only once playback has started, so there may be nothing to remove.
        if (myHandler != null) {
            myHandler.removeCallbacks(myRunnable);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupBarButtons() {
        returnButton = (Button) barLayout.findViewById(R.id.boutonRetourCours);
        returnButton.setOnClickListener(v -> {
            act.setResult(RETOUR);
            act.finish();
        });

        final Button boutonPrecCours = (Button) barLayout.findViewById(R.id.boutonPrecCours);
        final Button boutonSuivCours = (Button) barLayout.findViewById(R.id.boutonSuivCours);

        // Returning true consumes the whole gesture, so the UP or CANCEL event that stops the
        // timer reaches this listener.
        boutonSuivCours.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    demarrerTimer(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    arreterTimer();
                    break;
            }
            return true;
        });

        boutonPrecCours.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    demarrerTimer(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    arreterTimer();
                    break;
            }
            return true;
        });
    }

    /**
     * Ticks every 10 ms on a timer thread and hands each tick to the UI thread. A step happens
     * every 50 ticks up to 300, every 20 ticks up to 600, then every 7 ticks. Because count 0
     * qualifies, a short tap moves exactly one slide, and a long hold speeds up from 0.5 s to 0.2
     * s to 70 ms per step.
     */
    private void demarrerTimer(boolean sens) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                act.runOnUiThread(() -> {
                    if (compteurDeffilement % 50 == 0 && compteurDeffilement <= 300 || compteurDeffilement % 20 == 0 && compteurDeffilement <= 600 && compteurDeffilement > 300 || compteurDeffilement % 7 == 0 && compteurDeffilement > 600)
                        if (sens)
                            pageSuivante();
                        else
                            pagePrecedente();
                    compteurDeffilement++;
                });
            }
        };
        // A new Timer is created on each press because a cancelled Timer cannot schedule again.
        timerDeffilement = new Timer();
        compteurDeffilement = 0;
        timerDeffilement.scheduleAtFixedRate(timerTask, 0, 10);
    }

    /**
     * Commits the pending position to the pager, then resets it to this fragment's own position
     * for the next hold.
     */
    private void arreterTimer() {
        timerDeffilement.cancel();
        TscViewPagerFragment.pos = positionDeffilement;
        vpa.viewPager.setCurrentItem(TscViewPagerFragment.pos);
        positionDeffilement = getArguments().getInt("position");
        displaySlidesCount();
    }

    private void pageSuivante() {
        int position = positionDeffilement;

        // Wraps from the last slide to the first; with 10 slides, position 9 becomes 0.
        if (position == differentSlidesSize - 1) {
            position = 0;
        } else {
            position = position + 1;
        }

        positionDeffilement = position;
        displaySlidesCount();
    }

    private void pagePrecedente() {
        int currentPosition = positionDeffilement;

        // Wraps from the first slide to the last; with 10 slides, position 0 becomes 9.
        if (currentPosition == 0) {
            currentPosition = differentSlidesSize - 1;
        } else {
            currentPosition--;
        }

        positionDeffilement = currentPosition;
        displaySlidesCount();
    }

    private void displaySlidesCount() {
        // Shown 1-based; position 0 of 10 reads "1/10".
        progressView.setText(positionDeffilement + 1 + "/" + differentSlidesSize);
    }

    /**
     * Applies barState to the bar's visibility; in COLLAPSED the bar stays as it is while an
     * animation plays.
     */
    private void activation() {

        BarState etatActuel = barState;
        switch (etatActuel) {
            case INIT:
                barLayout.setVisibility(View.VISIBLE);

                break;
            case ELLAPSED:
                barLayout.setVisibility(View.INVISIBLE);
                break;
            case COLLAPSED:
                if (state != SlideState.VIDEO_PLAYED) {
                    barLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Toggles playback. Pausing shows the overlay, cancels the pending frame and redraws the
     * current frame. Playing hides the overlay and the bar, then posts a runnable that advances
     * one frame and reposts itself every vitesse ms while the state stays VIDEO_PLAYED. With
     * videoSize 5, frames run 0 to 4 and then back to 0. The first frame comes after 40 ms.
     */
    private void playVideo() {
        if (state == SlideState.VIDEO_PLAYED) {
            afficherImages(true);
            state = SlideState.VIDEO_PAUSED;
            myHandler.removeCallbacks(myRunnable);
            imageView.setImageURI(Uri.fromFile(new File(TscViewPagerFragment.imagesComplet.get(currentDiapo + firstDiapo))));
        } else {
            state = SlideState.VIDEO_PLAYED;
            afficherImages(false);
            barState = BarState.ELLAPSED;
            activation();
            myHandler = new Handler();
            myRunnable = () -> {
                if (state == SlideState.VIDEO_PLAYED) {
                    currentDiapo = (currentDiapo + 1) % videoSize;
                    imageView.setImageURI(Uri.fromFile(new File(TscViewPagerFragment.imagesComplet.get(currentDiapo + firstDiapo))));
                    Log.e("", "" + (currentDiapo + firstDiapo));
                    myHandler.postDelayed(myRunnable, vitesse);
                }
            };
            myHandler.postDelayed(myRunnable, 40);
        }
    }

    /**
     * On the last slide a tap acts as the return button; on any other slide it switches between
     * ELLAPSED and COLLAPSED, with INIT going to ELLAPSED.
     */
    private void tapOnScreenHandler() {
        Log.d("TOUCHER SCREEN", "");
        if (getArguments().getInt("position") + 1 == differentSlidesSize) {
            returnButton.callOnClick();
        } else {
            BarState etatActuel = barState;
            switch (etatActuel) {
                case INIT:
                    barState = BarState.ELLAPSED;
                    break;
                case ELLAPSED:
                    barState = BarState.COLLAPSED;
                    break;
                case COLLAPSED:
                    barState = BarState.ELLAPSED;
                    break;
            }
        }
        activation();
    }

    private void loadNewCourse() {

        // The existing layout params are changed in place so the image takes the computed height.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;

        if (isB) {
            ViewGroup.LayoutParams paramsB = imageViewB.getLayoutParams();
            paramsB.height = height;
        }

        barLayout.setBackgroundColor(Color.rgb(187, 41, 52));
        ((TextView) barLayout.findViewById(R.id.titreCours)).setText(TextHelper.convertTextFromIsoToUtf8(course.getTitle()));
        List<String> paths = jpgFragmentViewModel.loadTscPicturesWithoutAnimations(course);
        slidesSize = paths.size();

        Log.i("NEW_COURSE", "Load new course");
        Log.i("CURRENT_POSITION", "" + getArguments().getInt("position"));
        Log.i("SIZE", "" + slidesSize);

        // The counter uses the pager's slide count, not the number of loaded paths.
        differentSlidesSize = TscViewPagerFragment.slidesSize;
        positionDeffilement = getArguments().getInt("position");
        displaySlidesCount();
        barState = BarState.ELLAPSED;
        imageView.setImageURI(Uri.fromFile(new File(paths.get(getArguments().getInt("position")))));

        if (isB) {
            // The twin image is the full-list entry that directly follows this slide.
            int pos = TscViewPagerFragment.getPosition(TscViewPagerFragment.imagesComplet, TscViewPagerFragment.images.get(getArguments().getInt("position")));
            imageViewB.setImageURI(Uri.fromFile(new File(TscViewPagerFragment.imagesComplet.get(pos + 1))));
        }
        state = getSlideState(getArguments().getInt("position"));
    }

    /**
     * Starts from NORMAL and becomes VIDEO_PAUSED if this slide's full-list entry contains "anim".
     * It becomes UP_TWIN if the next entry contains "posIm"; that check runs second, so UP_TWIN
     * wins when both match. The look-ahead is skipped on the last slide.
     */
    private SlideState getSlideState(int currentSlide) {
        SlideState state = SlideState.NORMAL;

        if (!isB) {
            afficherImages(false);
        }

        if (currentSlide > -1) {
            if (TscViewPagerFragment.imagesComplet.get(TscViewPagerFragment.getPosition(TscViewPagerFragment.imagesComplet, TscViewPagerFragment.images.get(currentSlide))).contains("anim")) {
                state = SlideState.VIDEO_PAUSED;
            }
        }
        if (currentSlide != slidesSize - 1) {
            if (TscViewPagerFragment.imagesComplet.get(TscViewPagerFragment.getPosition(TscViewPagerFragment.imagesComplet, TscViewPagerFragment.images.get(currentSlide)) + 1).contains("posIm")) {
                state = SlideState.UP_TWIN;
            }
        }
        return state;
    }

    private void afficherImages(boolean afficher) {
        // INVISIBLE rather than GONE, so the overlay keeps its layout space.
        int visibilite = afficher ? View.VISIBLE : View.INVISIBLE;
        playButton.setVisibility(visibilite);
        hautParleur.setVisibility(visibilite);
        lapin.setVisibility(visibilite);
    }

    /**
     * The position goes into the arguments bundle, which the fragment keeps when the system
     * recreates it, while the pager is held only in the static field.
     */
    public static JpgFragment newInstance(int pos, TscViewPagerFragment tscViewPagerFragment) {
        vpa = tscViewPagerFragment;
        Log.d("POSITION", "" + pos);
        JpgFragment f = new JpgFragment();
        Bundle args = new Bundle();
        args.putInt("position", pos);
        f.setArguments(args);
        return f;
    }
}
