/*
 * Shows one course, looked up by the id passed in the launching intent, and sets up its toolbar,
 * backdrop image, title, book and coach buttons, description and two lists of links. Default links
 * are read from a per-course file and cannot be changed; custom links come from the view model and
 * can be added, edited or deleted through dialogs. Each link row carries its list index in the
 * tags of its layout, edit button and delete button, and refreshLinksView keeps those tags in step
 * with the lists. The book button asks the view model to decrypt the book, and decryptFinished
 * opens the result in a PDF viewer.
 */
package com.book.snow.snowboardbook.ui.activities;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.Link;
import com.book.snow.snowboardbook.services.content.DecryptService;
import com.book.snow.snowboardbook.services.content.utils.DeleteService;
import com.book.snow.snowboardbook.ui.fragments.TscViewPagerFragment;
import com.book.snow.snowboardbook.ui.utils.DesignHelper;
import com.book.snow.snowboardbook.ui.utils.TextHelper;
import com.book.snow.snowboardbook.viewmodel.CourseDetailsActivityViewModel;
import com.bumptech.glide.Glide;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives the decryption result through decryptFinished once bookButtonClicked has handed this
 * activity to the view model as the callback.
 */
public class CourseDetailsActivity extends AppCompatActivity implements DecryptService.DecryptServiceInterface
{
    //region Instance Properties

    public static final String COURSE_ID_EXTRA = "com.book.snow.snowboardbook.ui.activities.Course";

    /**
     * Supplies the course, the description text, the default-links and book files, and the saving,
     * editing and deleting of custom links.
     */
    private CourseDetailsActivityViewModel courseDetailsActivityViewModel;
    /**
     * Set once in the onCreate observer; every setup method and click handler reads it, so none of
     * them may run before the first non-null course arrives.
     */
    private Course course;
    /**
     * Shown in place of the book button while a decryption runs.
     */
    private LinearLayout bookLoadingLayout;
    /**
     * Assigned only when the course has a PDF version; it is used again in decryptFinished to show
     * the button once more.
     */
    private Button bookButton;

    /**
     * Course id plus ".txt", for example "12.txt" for id 12; passed to every view model call that
     * reads or writes custom links.
     */
    private String customLinksFileName;

    /**
     * Index i of each list matches index i of the matching view-item list below, and
     * refreshLinksView relies on that to pair a row with its link.
     */
    private final ArrayList<Link> defaultLinks = new ArrayList<>();
    private final ArrayList<Link> customLinks = new ArrayList<>();
    /**
     * Rows in the order they were inserted into their containers.
     */
    private final ArrayList<ConstraintLayout> defaultLinkViewItems = new ArrayList<>();
    private final ArrayList<ConstraintLayout> customLinkViewItems = new ArrayList<>();

    private LayoutInflater inflater;
    private LinearLayout defaultLinksContainer;
    private LinearLayout customLinksContainer;
    private TextView addLinkTitleTextView;

    /**
     * True from the moment a decryption starts until decryptFinished, so repeated taps cannot
     * start a second decryption.
     */
    private boolean isDecryptingBook;
    /**
     * Makes the setup run at most once even when the observer fires again.
     */
    private boolean hasSetupView;

    //endregion

    //region Instance Methods

    protected void onCreate(Bundle savedInstanceState)
    {
        // Layout, status bar colour and view model are set up at once, but the rest of the screen
        // waits until the course is loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        DesignHelper.setStatusBarColor(this, R.color.color_primary);

        this.courseDetailsActivityViewModel = ViewModelProviders.of(this).get(CourseDetailsActivityViewModel.class);
        this.courseDetailsActivityViewModel.findById(getIntent().getExtras().getLong(COURSE_ID_EXTRA)).observe(this, course ->
        {
            // It seems that sometime the observer is called several times
            if(course != null && !this.hasSetupView)
            {
                this.hasSetupView = true;
                this.course = course;
                // Derived here because the course id is only known once the course has loaded.
                this.customLinksFileName = this.course.getId() + ".txt";

                // Order matters: setupLinks needs customLinksFileName, which is set just above.
                setupToolbar();
                setupImage();
                setupTitle();
                setupBookAndCoachButtons();
                setupCourseDescription();
                setupLinks();
            }
        });
    }

    private void setupToolbar()
    {
        Toolbar toolbar = findViewById(R.id.activity_course_details_toolbar);
        setSupportActionBar(toolbar);
        // The title is converted with TextHelper before display, in the same way as the large
        // title and the collapsed-toolbar title.
        getSupportActionBar().setTitle(TextHelper.convertTextFromIsoToUtf8(this.course.getTitle()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Glide loads the image from the course's PDF image path into the backdrop view.
     */
    private void setupImage()
    {
        ImageView imageView = findViewById(R.id.activity_course_details_backdrop);
        Glide.with(imageView.getContext())
                .load(this.course.getPdfImagePath())
                .into(imageView);
    }

    /**
     * Sets the large title and moves it into the collapsing toolbar once the app bar has fully
     * collapsed.
     */
    private void setupTitle()
    {
        TextView textView = findViewById(R.id.activity_course_details_title);
        textView.setText(TextHelper.convertTextFromIsoToUtf8(this.course.getTitle()));

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.activity_course_details_collapsing_toolbar);
        AppBarLayout appBarLayout = findViewById(R.id.activity_course_details_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
            // Tracks whether the large title is currently showing, so the expanded branch runs
            // once per change and not on every scroll event.
            boolean isShow = true;
            // -1 means not yet measured; the total scroll range is read on the first offset event
            // and then kept.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                if(this.scrollRange == -1)
                {
                    this.scrollRange = appBarLayout.getTotalScrollRange();
                }

                // Fully collapsed: for example a range of 300 and an offset of -300 give 0, so the
                // toolbar shows the title and the large text is hidden.
                if(this.scrollRange + verticalOffset == 0)
                {
                    collapsingToolbarLayout.setTitle(TextHelper.convertTextFromIsoToUtf8(course.getTitle()));
                    textView.setVisibility(View.GONE);
                    isShow = true;
                }
                else if(this.isShow) {
                    // A single space rather than an empty string is what gets set while the app
                    // bar is expanded.
                    collapsingToolbarLayout.setTitle(" ");
                    this.isShow = false;
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * A version of 0 hides that button's container and the separator between the two buttons;
     * otherwise it gets a click listener.
     */
    private void setupBookAndCoachButtons()
    {
        View buttonsSeparator = findViewById(R.id.activity_course_details_buttons_separator);
        Button snowcoachButton = findViewById(R.id.activity_course_details_tsc_button);
        LinearLayout snowcoachButtonContainer = findViewById(R.id.activity_course_details_tsc_button_container);
        LinearLayout bookButtonContainer = findViewById(R.id.activity_course_details_tsb_button_container);
        bookLoadingLayout = findViewById(R.id.activity_course_details_book_loading_layout);

        // Setting click listeners and visibility of buttons

        if(this.course.getSnowcoachVersion() != 0)
        {
            snowcoachButton.setOnClickListener(this::coachButtonClicked);
        }
        else
        {
            snowcoachButtonContainer.setVisibility(View.GONE);
            buttonsSeparator.setVisibility(View.GONE);
        }

        if(this.course.getPdfVersion() != 0)
        {
            this.bookButton = findViewById(R.id.activity_course_details_tsb_button);
            this.bookButton.setOnClickListener(this::bookButtonClicked);
        }
        else
        {
            bookButtonContainer.setVisibility(View.GONE);
            buttonsSeparator.setVisibility(View.GONE);
        }
    }

    private void setupCourseDescription()
    {
        // Filling in the description is left entirely to the view model.
        TextView textView = findViewById(R.id.activity_course_details_description);
        this.courseDetailsActivityViewModel.setupCourseDescriptionIntoTextView(textView, this.course);
    }

    /**
     * Loads both link lists, inflates one row per link, wires the add button and then lets
     * refreshLinksView set texts, visibility and tags.
     */
    private void setupLinks()
    {
        this.addLinkTitleTextView = findViewById(R.id.activity_course_details_add_link_text_view);
        this.addDefaultLinks();
        // Custom links are appended to whatever this list already holds, so this must run only
        // once, which the hasSetupView guard ensures.
        this.customLinks.addAll(this.courseDetailsActivityViewModel.getCustomLinks(this.customLinksFileName));

        // Setting link add button
        ImageButton addLinkButton = findViewById(R.id.activity_course_details_add_link_button);
        addLinkButton.setOnClickListener(v -> this.addLinkButtonClicked());

        this.defaultLinksContainer = findViewById(R.id.activity_course_details_default_links_container);
        this.customLinksContainer = findViewById(R.id.activity_course_details_custom_links_container);
        this.inflater = getLayoutInflater();
        // Only the loop counter is used below; each iteration inserts the row for the link at that
        // index.
        int index = 0;

        // Adding default links to views
        for(Link defaultLink : this.defaultLinks)
        {
            this.insertLinkInView(index, false);
            index++;
        }

        // Adding custom links to views
        index = 0;
        for(Link customLink : this.customLinks)
        {
            this.insertLinkInView(index, true);
            index++;
        }

        this.refreshLinksView();
    }

    /**
     * Called after every change to the links; it brings the containers, row texts, colours,
     * separators and index tags into line with the two link lists.
     */
    private void refreshLinksView()
    {
        // Refreshing list views
        if(this.defaultLinks.size() > 0)
        {
            defaultLinksContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            defaultLinksContainer.setVisibility(View.GONE);
        }

        // The custom section is shown only if at least one custom link is still visible, not just
        // if the list is non-empty.
        if(this.hasCustomLinkVisible())
        {
            customLinksContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            customLinksContainer.setVisibility(View.GONE);
        }

        int i = 0;
        // Assumes defaultLinkViewItems and defaultLinks have the same length and order.
        for(ConstraintLayout linkLayout : this.defaultLinkViewItems)
        {
            Link defaultLink = this.defaultLinks.get(i);
            TextView nameTextView = linkLayout.findViewById(R.id.link_item_layout_name);
            nameTextView.setText(defaultLink.getName());
            ImageButton editImageButton = linkLayout.findViewById(R.id.link_item_layout_edit_button);
            ImageButton deleteImageButton = linkLayout.findViewById(R.id.link_item_layout_delete_button);

            // Default links are greyed out and can't be edited or deleted.
            nameTextView.setTextColor(getResources().getColor(R.color.grey));
            editImageButton.setVisibility(View.INVISIBLE);
            deleteImageButton.setVisibility(View.INVISIBLE);

            // The first default row has no line above it.
            if(i == 0)
            {
                View separator = linkLayout.findViewById(R.id.link_item_layout_separator);
                separator.setVisibility(View.INVISIBLE);
            }

            i++;
        }

        // Create ArrayLists that will contain links that needs to be removed
        // because of hidden state. We can't remove them in the for because it
        // concurrently modify the list.
        ArrayList<Link> linksToRemove = new ArrayList<>();
        ArrayList<ConstraintLayout> layoutsToRemove = new ArrayList<>();
        i = 0;

        for(ConstraintLayout linkLayout : this.customLinkViewItems)
        {
            // Before removal the row at index i still corresponds to customLinks.get(i), because
            // both lists are pruned together below.
            Link customLink = this.customLinks.get(i);
            TextView nameTextView = linkLayout.findViewById(R.id.link_item_layout_name);

            nameTextView.setText(customLink.getName());
            nameTextView.setTextColor(getResources().getColor(R.color.color_primary));

            if(!customLink.isVisible())
            {
                // The row is hidden but stays in the container; it is only dropped from the
                // tracking lists.
                linkLayout.setVisibility(View.GONE);
                linksToRemove.add(customLink);
                layoutsToRemove.add(linkLayout);
            }

            View separator = linkLayout.findViewById(R.id.link_item_layout_separator);

            // Only the first visible custom link hides its separator, so a deleted first link
            // passes the no-separator rule on to the next visible one.
            if(this.isFirstCustomLinkVisible(customLink))
            {
                separator.setVisibility(View.INVISIBLE);
            }
            else
            {
                separator.setVisibility(View.VISIBLE);
            }

            i++;
        }

        // Remove links and linkLyouts that where hidden.
        this.customLinks.removeAll(linksToRemove);
        // Both lists are pruned by the same entries, so they stay the same length and in the same
        // order.
        this.customLinkViewItems.removeAll(layoutsToRemove);

        // Keep the view tags in sync with the indexes of the remaining links.
        for(int index = 0; index < this.customLinkViewItems.size(); index++)
        {
            ConstraintLayout linkLayout = this.customLinkViewItems.get(index);
            linkLayout.setTag(index);
            linkLayout.findViewById(R.id.link_item_layout_edit_button).setTag(index);
            linkLayout.findViewById(R.id.link_item_layout_delete_button).setTag(index);
        }

        // The heading shows the no-link text only when both lists are empty.
        if(this.defaultLinks.size() == 0 && this.customLinks.size() == 0)
        {
            this.addLinkTitleTextView.setText(R.string.course_details_activity_link_title_no_link);
        }
        else
        {
            this.addLinkTitleTextView.setText(R.string.course_details_activity_link_title);
        }
    }

    /**
     * Inflates one row, appends it to its container and tracking list, and stores its index in the
     * row and both button tags; it sets no text.
     */
    private void insertLinkInView(Integer index, boolean isCustomLink)
    {
        // The container is passed so the row gets the right layout parameters, but it is attached
        // by the explicit addView below.
        ConstraintLayout linkLayout = (ConstraintLayout) this.inflater.inflate(
                R.layout.link_item_layout, isCustomLink ? customLinksContainer : defaultLinksContainer, false);

        // The row's own tag is read at click time, so indexes rewritten later in refreshLinksView
        // take effect.
        linkLayout.setOnClickListener(v ->
        {
            if(isCustomLink)
            {
                this.openCustomLinkButtonClicked(v);
            }
            else
            {
                this.openDefaultLinkButtonClicked(v);
            }
        });

        // We put index in the tag because it will be useful when editing link with dialog.
        linkLayout.setTag(index);
        if(isCustomLink)
        {
            customLinksContainer.addView(linkLayout);
            linkLayout.findViewById(R.id.link_item_layout_separator).setBackgroundColor(getResources().getColor(R.color.color_primary));
        }
        else
        {
            defaultLinksContainer.addView(linkLayout);
        }

        // Default rows get these listeners too, but refreshLinksView makes their buttons
        // invisible.
        ImageButton editButton = linkLayout.findViewById(R.id.link_item_layout_edit_button);
        editButton.setTag(index);
        editButton.setOnClickListener(this::editLinkButtonClicked);

        ImageButton deleteButton = linkLayout.findViewById(R.id.link_item_layout_delete_button);
        deleteButton.setTag(index);
        deleteButton.setOnClickListener(this::deleteLinkButtonClicked);

        if(isCustomLink)
        {
            this.customLinkViewItems.add(linkLayout);
        }
        else
        {
            this.defaultLinkViewItems.add(linkLayout);
        }
    }

    /**
     * Reads the file as alternating lines of title and URL; for example five lines give two links
     * and the lone fifth title is dropped.
     */
    private void addDefaultLinks()
    {
        File defaultLinksFile = this.courseDetailsActivityViewModel.getDefaultLinksFileForCourse(this.course);

        if(defaultLinksFile.exists())
        {
            // On an IOException the links read before the failure are kept and the error is only
            // printed.
            try(BufferedReader bufferedReader = new BufferedReader(new FileReader(defaultLinksFile)))
            {
                String title, url;

                while((title = bufferedReader.readLine()) != null && (url = bufferedReader.readLine()) != null)
                {
                    this.defaultLinks.add(new Link(title, url, false));
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    private boolean hasCustomLinkVisible()
    {
        for(Link link : this.customLinks)
        {
            if(link.isVisible()) return true;
        }

        return false;
    }

    /**
     * True only if link is the first entry in customLinks whose visible flag is set; false when
     * none is visible.
     */
    private boolean isFirstCustomLinkVisible(Link link)
    {
        for(Link customLink : this.customLinks)
        {
            if(customLink.isVisible())
            {
                // Compared with equals, so the result depends on how Link defines equality.
                return customLink.equals(link);
            }
        }

        return false;
    }

    //endregion
    //region Click Listeners

    @Override
    public boolean onSupportNavigateUp()
    {
        // Up navigation behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    private void coachButtonClicked(View view)
    {
        // An empty snowcoach path makes the button do nothing.
        if(!this.course.getSnowcoachPath().equals(""))
        {
            System.out.println(view.getBackground());
            Intent intent = new Intent(this, TscViewPagerFragment.class);
            // The course id goes under an extra key of its own, distinct from COURSE_ID_EXTRA.
            intent.putExtra("com.book.snow.snowboardbook.ui.fragments.Course", this.course.getId());
            intent.setData(Uri.parse("FROM_ACCORDION"));
            startActivity(intent);
        }
    }

    /**
     * Starts an asynchronous decryption and swaps the button for the loading layout;
     * decryptFinished reverses the swap and resets the flag.
     */
    private void bookButtonClicked(View v)
    {
        if(!isDecryptingBook)
        {
            File file = this.courseDetailsActivityViewModel.getBookForCourse(this.course);

            // A missing book file only shows a toast, leaving the button and flag as they were.
            if(file.exists())
            {
                this.isDecryptingBook = true;
                v.setVisibility(View.GONE);
                this.bookLoadingLayout.setVisibility(View.VISIBLE);
                this.courseDetailsActivityViewModel.decryptBook(file, this);
            }
            else
            {
                Toast.makeText(this, getResources().getString(R.string.file_not_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A null link puts the shared dialog in add mode.
     */
    private void addLinkButtonClicked()
    {
        this.displayLinkDialog(
                getResources().getString(R.string.course_details_activity_add_link_dialog_title),
                getResources().getString(R.string.course_details_activity_add_link_dialog_cancel),
                getResources().getString(R.string.course_details_activity_add_link_dialog_ok),
                null);
    }

    private void editLinkButtonClicked(View linkOriginView)
    {
        Integer indexLink = (Integer) linkOriginView.getTag();

        // The tag is checked against the current list size because a tag can refer to a link
        // removed since the row was created.
        if(indexLink != null && indexLink >= 0 && indexLink < customLinks.size())
        {
            this.displayLinkDialog(
                    getResources().getString(R.string.course_details_activity_edit_link_dialog_title),
                    getResources().getString(R.string.course_details_activity_edit_link_dialog_cancel),
                    getResources().getString(R.string.course_details_activity_edit_link_dialog_ok),
                    this.customLinks.get(indexLink));
        }
    }

    private void openDefaultLinkButtonClicked(View linkOriginView)
    {
        Integer indexLink = (Integer) linkOriginView.getTag();

        // A default row's tag is its position from setupLinks; the default list never changes
        // afterwards.
        if(indexLink >= 0 && indexLink < this.defaultLinks.size())
        {
            this.openLink(this.defaultLinks.get(indexLink).getUrl());
        }
    }

    private void openCustomLinkButtonClicked(View linkOriginView)
    {
        Integer indexLink = (Integer) linkOriginView.getTag();

        if(indexLink >= 0 && indexLink < this.customLinks.size())
        {
            this.openLink(this.customLinks.get(indexLink).getUrl());
        }
    }

    private void openLink(String url)
    {
        if(!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "http://".concat(url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try
        {
            this.startActivity(intent);
        }
        catch(Exception e)
        {
            Toast.makeText(this, getResources().getString(R.string.course_details_activity_open_invalid_link), Toast.LENGTH_LONG).show();
        }
    }

    private void deleteLinkButtonClicked(View linkOriginView)
    {
        Integer indexLink = (Integer) linkOriginView.getTag();

        if(indexLink != null && indexLink >= 0 && indexLink < customLinks.size())
        {
            // The Link is captured now, so the confirm action deletes this object even if indexes
            // change before the user confirms.
            Link linkToDelete = this.customLinks.get(indexLink);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setMessage(getResources().getString(R.string.course_details_activity_link_deletion_dialog_title));
            dialogBuilder.setPositiveButton(getResources().getString(R.string.course_details_activity_link_deletion_ok), (dialog, which) -> this.deleteLinkPositiveButtonClicked(linkToDelete));
            dialogBuilder.setNegativeButton(getResources().getString(R.string.course_details_activity_link_deletion_cancel), (dialog, which) -> {});
            dialogBuilder.show();
        }
    }

    /**
     * The link is only marked invisible here; refreshLinksView then removes it from both lists and
     * renumbers the rest.
     */
    private void deleteLinkPositiveButtonClicked(Link linkToDelete)
    {
        this.courseDetailsActivityViewModel.deleteLink(linkToDelete, this.customLinksFileName);
        linkToDelete.setVisible(false);
        this.refreshLinksView();
    }

    private void addLinkPositiveButtonClicked(EditText editTextName, EditText editTextLink)
    {
        String name = editTextName.getText().toString();
        String url = editTextLink.getText().toString();

        // Check for empty text, we don't allow it
        if(name.trim().equals("") || url.trim().equals(""))
        {
            Toast.makeText(this, getResources().getString(R.string.course_details_activity_add_link_invalid_url), Toast.LENGTH_LONG).show();
        }
        else
        {
            // Add to local file
            this.courseDetailsActivityViewModel.saveLink(this.customLinksFileName, name, url);

            // Add to customLinks and add a view item
            Link newLink = new Link(name, url, true);
            this.customLinks.add(newLink);

            // Add the link view in the layout
            this.insertLinkInView(this.customLinks.size() - 1, true);

            this.refreshLinksView();
        }
    }

    private void editLinkPositiveButtonClicked(EditText editTextName, EditText editTextLink, Link linkToEdit)
    {
        String name = editTextName.getText().toString();
        String url = editTextLink.getText().toString();

        // Check for empty text, we don't allow it
        if(name.trim().equals("") || url.trim().equals(""))
        {
            Toast.makeText(this, getResources().getString(R.string.course_details_activity_add_link_invalid_url), Toast.LENGTH_LONG).show();
        }
        else
        {
            // Edit in the local file and in the link
            this.courseDetailsActivityViewModel.editLink(linkToEdit, this.customLinksFileName, name, url);

            this.refreshLinksView();
        }
    }

    /**
     * Builds one dialog for both adding and editing; linkToEdit null means add, otherwise its
     * fields are prefilled and OK edits it.
     */
    private void displayLinkDialog(String title, String negativeText, String positiveText, Link linkToEdit)
    {
        //Building and displaying the add link dialog
        android.support.v7.app.AlertDialog.Builder builder;

        // The Material light dialog theme is requested only on Lollipop or later.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            builder = new android.support.v7.app.AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        }
        else
        {
            builder = new android.support.v7.app.AlertDialog.Builder(this);
        }

        View view = View.inflate(this, R.layout.add_link_alert_dialog, null);
        EditText editTextName = view.findViewById(R.id.add_link_alert_dialog_name);
        EditText editTextLink = view.findViewById(R.id.add_link_alert_dialog_url);

        // Setting views in case of an edition
        if(linkToEdit != null)
        {
            editTextName.setText(linkToEdit.getName());
            editTextLink.setText(linkToEdit.getUrl());
            // Setting cursor at the end
            editTextName.setSelection(editTextName.getText().length());
        }

        builder.setView(view);
        builder.setTitle(title).setPositiveButton(positiveText, (dialog, id) ->
        {
            // User clicked OK button.
            if(linkToEdit == null)
            {
                // We are in add mode
                this.addLinkPositiveButtonClicked(editTextName, editTextLink);
            }
            else
            {
                // We are in edit mode
                this.editLinkPositiveButtonClicked(editTextName, editTextLink, linkToEdit);
            }
        }).setNegativeButton(negativeText, (dialog, id) ->
        {
            // User cancelled the dialog.
        });

        // Create the AlertDialog
        android.support.v7.app.AlertDialog dialog = builder.create();

        // Set the default state of buttons to disabled
        dialog.setOnShowListener(dialog1 -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false));
        dialog.show();

        final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Disabled again straight after show(), in addition to the show listener.
        okButton.setEnabled(false);

        // Matched against colors by position: enabled uses color_primary, disabled uses
        // text_color_primary.
        int[][] states = new int[][]{
                new int[]{ android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[] {
                getResources().getColor(R.color.color_primary),
                getResources().getColor(R.color.text_color_primary)
        };

        // Changing the color of the buttons
        okButton.setTextColor(new ColorStateList(states, colors));

        final Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        cancelButton.setTextColor(getResources().getColor(R.color.color_primary));

        //Binding text changed event of edit texts to disable or enabled the ok button
        editTextName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                //Not used, required by TextWatcher
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                //Not used, required by TextWatcher
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                //Enabling the ok button only when both fields are filled
                if(!s.toString().trim().equals("") && !editTextLink.getText().toString().trim().equals(""))
                {
                    okButton.setEnabled(true);
                }
                else
                {
                    okButton.setEnabled(false);
                }
            }
        });

        editTextLink.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                //Not used, required by TextWatcher
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                //Not used, required by TextWatcher
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                //Enabling the ok button only when both fields are filled
                if(!s.toString().trim().equals("") && !editTextName.getText().toString().trim().equals(""))
                {
                    okButton.setEnabled(true);
                }
                else
                {
                    okButton.setEnabled(false);
                }
            }
        });
    }

    //endregion
    //region Overridden from DecryptServiceInterface

    @Override
    public void decryptFinished(File file)
    {
        // The flag is cleared whether or not a file came back.
        this.isDecryptingBook = false;
        // The decrypted pdf output file can be null.
        if(file != null)
        {
            Intent target = new Intent(Intent.ACTION_VIEW);
            // The file is shared through a FileProvider content URI, and read permission is
            // granted so the PDF viewer can open it.
            Uri fileUri = FileProvider.getUriForFile(this, "com.fr.snowbard.thesnowcoach.android.provider", file);
            target.setDataAndType(fileUri, "application/pdf");
            target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // DeleteService is started with the decrypted file's path before the viewer is
            // launched.
            Intent deleteIntent = new Intent(this, DeleteService.class);
            deleteIntent.putExtra(Intent.EXTRA_TEXT, file.getPath());
            this.startService(deleteIntent);
            startActivity(target);
        }
        // Hiding the loading layout and showing the button again
        this.bookButton.setVisibility(View.VISIBLE);
        this.bookLoadingLayout.setVisibility(View.GONE);
    }

    //endregion
}
