package com.book.snow.snowboardbook.ui.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.ui.customlayouts.ViewPagerCustomDuration;
import com.book.snow.snowboardbook.viewmodel.HomeFragmentViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment qui permet d'afficher la galerie d'images sur l'écran d'accueil.
 */
public class HomeFragment extends Fragment {

    /** {@link ViewPagerCustomDuration} permettant de scroller à vitesse réduite d'une image à une autre avec l'utilisation d'un {@link android.widget.Scroller} */
    private ViewPagerCustomDuration pager;
    /** Adapter utilisé par le {@link HomeFragment#pager} */
    private StartViewPagerAdapter adapter;
    /** true si les images de la galerie sont statiques. */
    private boolean isImageFix;
    /** Indice de l'image sur laquelle la galerie commence. */
    private int indiceImage;
    /** Objet view viewModel permettant d'avoir les préférences du fragment. */
    private HomeFragmentViewModel homeFragmentViewModel;
    /** Liste des chemins des images de la galerie. */
    public static List<String> imagesPath;
    /** Variable static qui contient l'indice de l'image actuelle. */
    public static int currentImage;
    /** Vitesse du scroll vertical ou horizontal selon la préférence de l'utilisateur. */
    private int speedPref;
    /** Handler qui sert à contrôler la vitesse de la glissade des pages entre les images. */
    private final Handler handler = new Handler();

    private static final int PAGER_TRANSITION_DURATION_MS = 10000;

// ============================= Cycle de vie du Fragment  ===========================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeFragmentViewModel = ViewModelProviders.of(getActivity()).get(HomeFragmentViewModel.class);
        setupImages();
        return setupViewPager(inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAnimationPreferences();
        pager.setCurrentItem(currentImage);
        handler.post(viewPagerVisibleScroll);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(viewPagerVisibleScroll);
    }

// ============================= Procédures ==========================================================

    /**
     * Défini la vitesse de la glissade de la galerie à partir des préférences de l'utilisateur :
     * 1) sens de la glissade ( horizontal ou vertical)
     * 2) rapidité de la glissade
     * 3) statique ou animé
     */
    private void setupAnimationPreferences() {
        isImageFix = homeFragmentViewModel.isHomeImageFixed();
        indiceImage = homeFragmentViewModel.getImageIndice();

        if (!homeFragmentViewModel.isGalleryAnimationHorizontal()) {
            pager.setPageTransformer(true, new VerticalPageTransformer());
            pager.setVertical(true);
        }

        speedPref = homeFragmentViewModel.getHomeGallerySpeed();

        // Plus la préférence de vitesse est élevée, plus la transition est courte
        int scrollFactor;

        // 9001 999
        // 9400 600
        // 9700 300
        // 10000   0
        if (speedPref > 9250) {
            scrollFactor = 2;
        } else if (speedPref > 9000) {
            scrollFactor = 5;
        } else {
            scrollFactor = 10;
        }
        pager.setScrollDurationFactor(scrollFactor);
    }

    /**
     * Insère les images dans la liste {@link HomeFragment#imagesPath}
     */
    private void setupImages() {
        indiceImage = homeFragmentViewModel.getImageIndice();
        imagesPath = homeFragmentViewModel.loadGalleryPictures();

        List<String> imagesToShuffle = new ArrayList<>();
        List<String> publicities = new ArrayList<>();
        List<String> imagesSorted = new ArrayList<>();
        for (String elem : imagesPath) {
            if (elem.contains("pub")) {
                publicities.add(elem);
            } else {
                imagesToShuffle.add(elem);
            }
        }

        Collections.shuffle(imagesToShuffle);
        imagesSorted.addAll(publicities);
        imagesSorted.addAll(imagesToShuffle);

        imagesPath.clear();
        // 100 copies, so that the start page (50 lists in) lies mid-list.
        for (int i = 0; i < 100; i++) {
            imagesPath.addAll(imagesSorted);
        }

        if (imagesSorted.size() > 0) {
            indiceImage %= imagesSorted.size();
            indiceImage += 50 * imagesSorted.size();
        } else {
            indiceImage = 0;
        }

        currentImage = indiceImage;
    }

    /**
     * Défini le {@link ViewPagerCustomDuration} qui génère la galerie d'affichage.
     * @return La vue dans laquelle sera inflatée la page et les images.
     */
    private View setupViewPager(LayoutInflater inflater, ViewGroup container) {

        View mainView = inflater.inflate(R.layout.fragment_home, container, false);
        pager = (ViewPagerCustomDuration) mainView.findViewById(R.id.viewPagerAccueil);

        adapter = new StartViewPagerAdapter(getChildFragmentManager(), imagesPath.size());
        pager.setAdapter(adapter);
        pager.setCurrentItem(indiceImage);

        // Lit uniquement les dimensions de la première image pour adapter la hauteur du pager
        if (imagesPath.size() > 0) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            Uri uri = Uri.fromFile(new File(imagesPath.get(0)));
            BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), bmOptions);
            int imageHeight = bmOptions.outHeight;
            int imageWidth = bmOptions.outWidth;

            ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            layoutParams.height = (imageHeight * size.x) / imageWidth;
        }

        return mainView;
    }

    private final Runnable viewPagerVisibleScroll = new Runnable() {
        @Override
        public void run() {
            if (!isImageFix) {
                if (currentImage <= adapter.getCount() - 1) {
                    pager.setCurrentItem(currentImage, true);
                    Log.d("SLIDER", "Image : " + currentImage);
                    currentImage++;
                    handler.postDelayed(this, PAGER_TRANSITION_DURATION_MS - speedPref);  // slight pause between each image
                }
            } else {
                pager.setCurrentItem(currentImage);
            }
        }
    };

    /** Class {@link FragmentStatePagerAdapter} qui fournit un {@link JpgHomeFragment} par image. */
    private class StartViewPagerAdapter extends FragmentStatePagerAdapter {

        private final int size;

        StartViewPagerAdapter(FragmentManager fm, int size) {
            super(fm);
            this.size = size;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Fragment getItem(int position) {
            return JpgHomeFragment.newInstance(position);
        }
    }

    /** Class qui sert à animer la glissade entre les pages du {@link ViewPagerCustomDuration} de haut en bas. */
    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            final float alpha;
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if(position < -1){
                alpha = 0;
                view.setAlpha(alpha);
            }else if( position <= 1) {
                alpha = 1;
                view.setAlpha(alpha);
                view.setTranslationX(pageWidth * -position);
                view.setTranslationY(0 + (position * pageHeight));
            }else{
                alpha = 0;
                view.setAlpha(alpha);
            }
        }
    }
}
