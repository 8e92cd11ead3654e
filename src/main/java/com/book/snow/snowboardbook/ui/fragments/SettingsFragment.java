/*
 * Builds a settings screen: wallpaper choice, home gallery orientation and speed, buying and
 * restoring courses through the Play in-app billing service, and the thanks and credits texts.
 * onCreateView binds the billing service, whose connection callbacks set or clear the service
 * field. onActivityCreated then wires each section to the activity-scoped
 * SettingsFragmentViewModel. Buying launches the billing flow with BUY_ALL_REQUEST, and
 * onActivityResult applies the outcome. Restoring reads owned items and marks the matching courses
 * free. Both depend on the binding having connected.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Wallpaper;
import com.book.snow.snowboardbook.services.content.PreferencesService;
import com.book.snow.snowboardbook.ui.adapters.WallpapersListAdapter;
import com.book.snow.snowboardbook.viewmodel.SettingsFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends Fragment implements WallpapersListAdapter.RecyclerViewWallpaperSelected {

    /**
     * Request code that onActivityResult matches to know the buy-all flow has returned.
     */
    public static final int BUY_ALL_REQUEST = 1002;

    private SeekBar seekBar;
    private TextView lvlText;
    private RadioButton horizontalRadioButton;
    private RadioButton verticalRadioButton;
    private Button buyAllButton;

    private SettingsFragmentViewModel settingsFragmentViewModel;

    /**
     * Null until the billing service connects and again after it disconnects.
     */
    private IInAppBillingService service;
    private final ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder binder) {
            service = IInAppBillingService.Stub.asInterface(binder);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The explicit package limits the bind to the Play Store app; Android 5 and later reject
        // implicit service intents.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onActivityCreated in the lifecycle, so the view model and radio buttons
        // already exist here.
        if (settingsFragmentViewModel.isGalleryAnimationHorizontal()) {
            horizontalRadioButton.setChecked(true);
        } else {
            verticalRadioButton.setChecked(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        settingsFragmentViewModel = ViewModelProviders.of(getActivity()).get(SettingsFragmentViewModel.class);
        setupWallpapersSection();
        setupGallerySection();
        setupBuyAndRestoreSection();
        setupThanksSection();
        setupCreditsDescription();
    }

    // La valeur de retour est envoyé quand l'utilisateur clique sur "Acheter"
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The button is re-enabled for every outcome, including cancellation; after a success it
        // is hidden anyway.
        if (requestCode == BUY_ALL_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                settingsFragmentViewModel.buyAllCourses();
                buyAllButton.setVisibility(View.GONE);
                showInfoDialog(getString(R.string.settings_fragment_buy_all_confirm_dialog));
            }
            buyAllButton.setEnabled(true);
        }
    }

    private void setupWallpapersSection() {
        RecyclerView recyclerView = getView().findViewById(R.id.fragment_settings_wallpapers);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        WallpapersListAdapter wallpapersAdapter = new WallpapersListAdapter(this);
        recyclerView.setAdapter(wallpapersAdapter);
        // The observer removes itself after the first delivery, so the wallpaper list fills only
        // once.
        Observer<List<Wallpaper>> wallpaperObserver = (wallpapers) -> {
            wallpapersAdapter.updateList(wallpapers);
            settingsFragmentViewModel.getWallpapers().removeObservers(this);
        };
        settingsFragmentViewModel.getWallpapers().observe(this, wallpaperObserver);
    }

    private void setupGallerySection() {
        horizontalRadioButton = getView().findViewById(R.id.fragment_setting_radio_button_horizontal_animation);
        verticalRadioButton = getView().findViewById(R.id.fragment_setting_radio_button_vertical_animation);
        horizontalRadioButton.setOnClickListener(this::onRadioButtonClicked);
        verticalRadioButton.setOnClickListener(this::onRadioButtonClicked);
        seekBar = getView().findViewById(R.id.fragment_settings_speed_gallery_seek_bar);
        lvlText = getView().findViewById(R.id.fragment_settings_speed_gallery_text_view);
        // The seek-bar listener ignores fromUser, so progress set here is also written back to the
        // view model.
        settingsFragmentViewModel.getHomeGallerySpeed().observe(this, speed -> {
            seekBar.setProgress(speed);
            // For example progress 9500 is shown as "X100".
            lvlText.setText("X" + normalizedSpeed(speed));
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSpeedSeekBarChanged(seekBar, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void setupThanksSection() {
        TextView textView = getView().findViewById(R.id.fragment_settings_thanks_text_view);
        textView.setText(settingsFragmentViewModel.getThanksText());
    }

    private void setupBuyAndRestoreSection() {
        Button restoreButton = getView().findViewById(R.id.fragment_settings_restore_button);
        buyAllButton = getView().findViewById(R.id.fragment_settings_buy_all_button);
        restoreButton.setOnClickListener(view -> restoreButtonClicked());
        buyAllButton.setOnClickListener(this::buyAllButtonClicked);
        TextView textView = getView().findViewById(R.id.fragment_settings_restore_buy_all_text_view);
        textView.setText(settingsFragmentViewModel.getBuyAllAndRestoreText());
    }

    private void setupCreditsDescription() {
        TextView credits = getView().findViewById(R.id.fragment_settings_credits_text_view);
        credits.setText(settingsFragmentViewModel.getCreditsText());
    }

    /**
     * Recoupere les achat d'un utilisateur et le reseri la main sur un cours acheté
     */
    private void restoreButtonClicked() {
        try {
            // Asks billing API version 3 for owned "inapp" items; the null continuation token
            // requests the first page.
            Bundle ownedItems = service.getPurchases(3, getActivity().getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // Response code 0 means success in the Play billing API.
            if (response == 0) {
                ArrayList<String> ownedSkus =
                        ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                for (int i = 0; i < ownedSkus.size(); ++i) {
                    String sku = ownedSkus.get(i);
                    // Owning "all" unlocks every course; the SKU then still goes through the
                    // per-course lookup below.
                    if (sku.equals("all")) {
                        settingsFragmentViewModel.buyAllCourses();
                    }

                    // Each other SKU is mapped to a course id through the view model, and the
                    // course is marked free by setting its price to "free".
                    String courseId = settingsFragmentViewModel.getCourseIdFromInAppProductId(sku);
                    if (courseId != null) {
                        long realCourseId = Long.parseLong(courseId);
                        settingsFragmentViewModel.setPrice(realCourseId, "free");
                    }
                }

                // The confirmation appears only when at least one owned item came back.
                if (ownedSkus.size() > 0) {
                    showInfoDialog(getResources().getString(R.string.settings_fragment_restore_confirm_dialog));
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void buyAllButtonClicked(View view) {
        try {
            // Disabled so a second press cannot start another purchase; onActivityResult or the
            // catch below enables it again.
            view.setEnabled(false);
            String sku = "all";
            // The last argument is the developer payload string passed along with the purchase.
            Bundle buyIntentBundle = service.getBuyIntent(3, getActivity().getPackageName(), sku, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Starts the Play purchase screen; its result comes back to onActivityResult with
            // BUY_ALL_REQUEST.
            startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_ALL_REQUEST, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0), null);
        } catch (Exception e) {
            e.printStackTrace();
            view.setEnabled(true);
        }
    }

    /**
     * Appelé quand l'utilisateur selectionne une image de fond
     */
    @Override
    public void wallpaperSelected(Wallpaper wallpaper, Wallpaper previousWallpaper) {
        settingsFragmentViewModel.selectWallpaper(previousWallpaper, wallpaper);
    }

    /**
     * Appelé quand l'utilisateur selectionne l'orientation de l'animation de la home
     */
    private void onRadioButtonClicked(View view) {
        // A click writes a new orientation only when the clicked button ended up checked.
        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.fragment_setting_radio_button_horizontal_animation:
                if (checked) {
                    settingsFragmentViewModel.setGalleryAnimationToOrientation(PreferencesService.GalleryOrientation.HORIZONTAL);
                }
                break;
            case R.id.fragment_setting_radio_button_vertical_animation:
                if (checked) {
                    settingsFragmentViewModel.setGalleryAnimationToOrientation(PreferencesService.GalleryOrientation.VERTICAL);
                }
                break;
        }
    }

    /**
     * Appelé quand la vitesse de l'animation est change
     */
    private void onSpeedSeekBarChanged(SeekBar seekBar, int progression) {
        settingsFragmentViewModel.setHomeGallerySpeed(progression);
    }

    private void showInfoDialog(String message) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(message);

        // The OK button only dismisses the dialog.
        builder.setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {

        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Maps progress linearly onto a label from 1 upward with integer division: 0 gives 1, 4750
     * gives 99*4750/9500 = 49 plus 1 = 50, and 9500 gives 100.
     */
    private int normalizedSpeed(int progression) {
        return (99 * progression) / 9500 + 1;
    }
}
