package com.book.snow.snowboardbook.ui.views;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.VideoCategory;
import com.thebluealliance.spectrum.SpectrumPalette;

import java.util.List;

/**
 * Class which shows a dialog in order to add/edit a category.
 */

public class AddVideoCategoryDialog {

    /**
     * Shows a dialog in order to add/edit a category.
     * @param activity Activity hosting the dialog.
     * @param category Category to set up, if its value is not null, the dialog will edit this category when the positive button will be clicked.
     *                 In other case, the dialog will create a new category.
     * @param addVideoCategoryInterface Interface notified with the category when the positive button is clicked.
     * @param categoriesInput All categories. Its size gives the position of a new category, placed after the existing ones.
     */
    public static void show(final Activity activity, final VideoCategory category, final AddVideoCategoryInterface addVideoCategoryInterface,
                             List<VideoCategory> categoriesInput) {
        AlertDialog.Builder alertDialog;
        // On Lollipop and later the dialog uses the platform Material light theme without an
        // action bar. Older versions keep the builder's default theme.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        }
        else {
            alertDialog = new AlertDialog.Builder(activity);
        }
        View cateogryView = View.inflate(activity, R.layout.add_video_category_alert_dialog, null);
        final EditText categoryTitle = (EditText) cateogryView.findViewById(R.id.add_video_category_alert_dialog_category_title);
        alertDialog.setView(cateogryView);
        String okCreate = activity.getResources().getString(R.string.valid);
        String cancelCreate = activity.getResources().getString(R.string.cancel);
        SpectrumPalette spectrumPalette = (SpectrumPalette) cateogryView.findViewById(R.id.add_video_category_alert_dialog_palette);
        // The palette and title listeners write into this object. When editing, it is a copy, whose
        // name and colour go into the caller's category only when the positive button is clicked.
        final VideoCategory videoCategory;

        if(category == null) {
            videoCategory = new VideoCategory();
            // A new category starts with the list size as its position, e.g. 3 existing categories
            // give position 3.
            videoCategory.setPositionCategory(categoriesInput.size()); // A new category is placed after the existing ones.
            alertDialog.setTitle(activity.getResources().getString(R.string.fragment_videos_add_category_title))
                    .setPositiveButton(okCreate, (dialog, which) -> addVideoCategoryInterface.addCategoryButtonClicked(videoCategory))
                    .setNegativeButton(cancelCreate, (dialog, which) -> {});
        }
        else {
            videoCategory = new VideoCategory(category.getName(), category.getRed(), category.getGreen(), category.getBlue());
            alertDialog.setTitle(activity.getResources().getString(R.string.fragment_videos_edit_category_title))
                    .setPositiveButton(okCreate, (dialog, which) -> {
                        category.setName(videoCategory.getName());
                        category.setRed(videoCategory.getRed());
                        category.setGreen(videoCategory.getGreen());
                        category.setBlue(videoCategory.getBlue());
                        addVideoCategoryInterface.addCategoryButtonClicked(category);
                    })
                    .setNegativeButton(cancelCreate, (dialog, which) -> {});
            categoryTitle.setText(category.getName());
            // Color.rgb packs the stored components with full alpha, e.g. 255, 0, 0 gives
            // 0xFFFF0000, so the palette can mark the current color.
            spectrumPalette.setSelectedColor(Color.rgb(category.getRed(),category.getGreen(),category.getBlue()));
        }

        // The soft keyboard is hidden whenever the title field loses focus.
        categoryTitle.setOnFocusChangeListener((v, hasFocus) -> { if(!hasFocus) hideKeyboard(v); });

        categoryTitle.setSelectAllOnFocus(true); // Select all texts when the material EditText gets focus.

        // Each pick overwrites all three components. The alpha of the picked color is not kept.
        spectrumPalette.setOnColorSelectedListener(color -> { // Select color and set it in the video category.
            videoCategory.setRed(Color.red(color));
            videoCategory.setGreen(Color.green(color));
            videoCategory.setBlue(Color.blue(color));
        });

        final AlertDialog dialog = alertDialog.create();
        // Dialog.show() posts this listener instead of calling it at once. It therefore runs after
        // the line that disables the button below, and turns the button back on when editing.
        dialog.setOnShowListener(dialog1 -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(category != null)); // If we are editing a category the positive button is already enable.
        // The buttons can only be fetched after show(), so the styling below must come after it.
        dialog.show();
        Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(activity.getResources().getColor(R.color.color_primary));
        Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The enabled state uses the primary color and the disabled state uses the text color, so
        // the button's look follows its state.
        ColorStateList colorStateList = new ColorStateList(new int[][] {new int[] {android.R.attr.state_enabled}, new int[] {-android.R.attr.state_enabled}},
                new int[]{activity.getResources().getColor(R.color.color_primary),activity.getResources().getColor(R.color.text_color_primary)});
        okButton.setTextColor(colorStateList);
        okButton.setEnabled(false); // The positive button is by default disable as we need a title in order to activate it.
        categoryTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A title of only spaces keeps the button disabled. The name is stored untrimmed,
                // and only while the field is not blank. Clearing the field leaves the last
                // non-blank name in the category.
                if(!s.toString().trim().equals("")) {
                    okButton.setEnabled(true);
                    videoCategory.setName(s.toString());
                }
                else {
                    okButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * This interface sends the category to its listener.
     */

    public interface AddVideoCategoryInterface {
        /**
         * Triggered when positive button is clicked.
         * @param categoryUpdated Category to set up.
         */
        void addCategoryButtonClicked(final VideoCategory categoryUpdated);
    }

    private static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
