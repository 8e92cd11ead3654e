/*
 * Builds the course catalogue: one horizontal, colour-coded list per course category, stacked in a
 * vertical layout, filled from a view model shared with the activity. The list adapters call back
 * into this fragment. Free courses start downloading through the view model. Paid courses first go
 * through a Google Play in-app billing purchase, and the result comes back in onActivityResult.
 * Only one download runs at a time. isDownloading, coursesListAdapter, position and
 * courseBeingPurchased record the current download, which the download progress and finish
 * callbacks then use and clear.
 */
package com.book.snow.snowboardbook.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.domain.CourseCategory;
import com.book.snow.snowboardbook.services.content.CourseService;
import com.book.snow.snowboardbook.ui.activities.CourseDetailsActivity;
import com.book.snow.snowboardbook.ui.adapters.CoursesListAdapter;
import com.book.snow.snowboardbook.ui.utils.TextHelper;
import com.book.snow.snowboardbook.ui.views.CustomRecyclerView;
import com.book.snow.snowboardbook.viewmodel.CoursesFragmentViewModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CoursesFragment extends Fragment implements CoursesListAdapter.CategoryRecyclerViewCourseSelected, CourseService.CourseServiceDownloadCourseInterface {

    /**
     * Obtained with the activity as scope, so the same instance is shared with other components of
     * that activity.
     */
    private CoursesFragmentViewModel coursesFragmentViewModel;
    /**
     * Number of categories already inserted; setupCategoriesList uses it as the next category to
     * add.
     */
    private int index;
    private CoursesListAdapter coursesListAdapter;
    /**
     * Null until the billing service connects, and again after it disconnects.
     */
    private IInAppBillingService billingService;
    /**
     * Request code that ties the purchase flow to its result in onActivityResult.
     */
    private static final int BUY_COURSE_REQUEST = 1001;
    /**
     * Course whose purchase is under way; onActivityResult downloads it once payment succeeds.
     */
    private Course courseBeingPurchased;
    /**
     * Row of coursesListAdapter whose progress bar downloadInProgress updates.
     */
    private int position;
    /**
     * Category id to that category's adapter, so course observers can find the right list.
     */
    private Map<Long, CoursesListAdapter> adapterMap;
    /**
     * Guard that blocks a second download or purchase until downloadFinished or a failed purchase
     * clears it.
     */
    private boolean isDownloading;
    /**
     * While true, progress updates are not pushed to the list.
     */
    private boolean isPaused;

    private final ServiceConnection serviceConn =new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService =null;
        }
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            billingService= IInAppBillingService.Stub.asInterface(service);
        }
    };

// ============================= Fragment Callbacks =================================================


    /**
     * Initialise le view model, la connexion au service de facturation et la liste des catégories.
     * @param savedInstanceState {@link Bundle}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        coursesFragmentViewModel = ViewModelProviders.of(getActivity()).get(CoursesFragmentViewModel.class);

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Binding is asynchronous, so billingService stays null until onServiceConnected runs.
        getActivity().bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);

        // Must be created before setupCategoriesList, because insertCategoryInView writes into it.
        adapterMap = new HashMap<>();
        index = 0;
        setupCategoriesList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_category, container, false);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        coursesFragmentViewModel.cancelAllDownloads();

        // Unbinds only while connected, that is, while billingService is not null.
        if (billingService != null) {
            getActivity().unbindService(serviceConn);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

// ============================= Procédures =========================================================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == BUY_COURSE_REQUEST) {
            // -1 is Activity.RESULT_OK. After a successful purchase the course is downloaded with
            // this fragment as the progress callback. A cancelled or failed purchase only clears
            // the download state.
            if (resultCode == -1) {
                coursesFragmentViewModel.triggerCourseDownload(courseBeingPurchased, this);
            } else {
                coursesListAdapter = null;
                isDownloading = false;
            }
        }
    }









    /**
     * Adds one category per pass: when the observed list holds more entries than index, the
     * category at index is inserted and the method runs again for the next one. With 3 categories,
     * index goes 0, 1, 2, 3, and the lists appear in list order.
     */
    private void setupCategoriesList() {
        coursesFragmentViewModel.getCategories().observe(this, categories -> {
            if (index < categories.size()) {
                index++;
                insertCategoryInView(categories.get(index - 1));
                setupCategoriesList();
            }
        });
    }




    private void insertCategoryInView(CourseCategory category) {

        // Inflated without a parent, because it is added to the fragment's linear layout at the
        // end of this method.
        View mainView = getLayoutInflater().inflate(R.layout.recycler_view_container, null);


        final CustomRecyclerView recyclerView = (CustomRecyclerView) mainView.findViewById(R.id.recycler_view_container_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The view shown while the category has no courses.
        recyclerView.setEmptyView(mainView.findViewById(R.id.recycler_view_container_empty_text_view));
        recyclerView.setHasFixedSize(true);


        FloatingActionButton fabNext = (FloatingActionButton) mainView.findViewById(R.id.floatingActionButton1);
        FloatingActionButton fabPrevious = (FloatingActionButton) mainView.findViewById(R.id.floatingActionButton2);

        // Keeps the arrow buttons in step with scrolling. Each finished scroll refreshes the
        // buttons and clears the modified flag. While a scroll is running and the view is not
        // marked modified, every horizontal step is added to the view's running offset.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                CustomRecyclerView customRecyclerView = (CustomRecyclerView) recyclerView;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    customRecyclerView.setButtonView();
                    customRecyclerView.setModified(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                CustomRecyclerView customRecyclerView = (CustomRecyclerView) recyclerView;

                // Steps are not counted when the list is idle or already marked modified; an idle
                // list also has its modified flag cleared.
                if(customRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE || customRecyclerView.isModified()){
                    if (customRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        customRecyclerView.setModified(false);
                    }
                } else {
                    customRecyclerView.addDx(dx);
                }
            }
        });


        // The category's RGB values give the colour shared by the adapter, header line and title.
        final CoursesListAdapter adapter = new CoursesListAdapter(Color.rgb(category.getRed(), category.getGreen(), category.getBlue()), this);

        // Previous and next arrow buttons that the recycler view drives.
        recyclerView.addArrowView(fabNext);
        recyclerView.addArrowView(fabPrevious);
        recyclerView.setAdapter(adapter);

        //Pour éviter le clignotement quand on met à jour des items du recycler view
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        // Registered before the observer below, so the observer can look this adapter up.
        adapterMap.put(category.getId(), adapter);
        // The adapter is found through the category id of the first course. An empty list is
        // ignored, so the adapter keeps its previous items.
        coursesFragmentViewModel.getCoursesForCategoryId(category.getId()).observe(this, courses -> {
            if (courses.size() > 0) {
                long id = courses.get(0).getCategoryId();
                if (adapterMap.containsKey(courses.get(0).getCategoryId()))
                    adapterMap.get(id).updateList(courses);
            }
        });

        TextView title = (TextView) mainView.findViewById(R.id.recycler_view_header_title);
        mainView.findViewById(R.id.recycler_view_header_line).setBackgroundColor(Color.rgb(category.getRed(), category.getGreen(), category.getBlue()));
        // The category name is converted from ISO to UTF-8 before it is shown.
        title.setText(TextHelper.convertTextFromIsoToUtf8(category.getName()));
        title.setTextColor(Color.rgb(category.getRed(), category.getGreen(), category.getBlue()));
        ((LinearLayout) getView().findViewById(R.id.fragment_category_linear_layout)).addView(mainView);
    }


    // ================================= RecyclerView Callbacks ======================================

    @Override
    public void displayCourseDetails(Course course) {
        // Only a downloaded course opens its details; a tap on any other course does nothing here.
        if (course.isDownloaded()) {
            Intent intent = new Intent(getActivity(), CourseDetailsActivity.class);
            // The course id is passed under this key for CourseDetailsActivity to read.
            intent.putExtra("com.book.snow.snowboardbook.ui.activities.Course", course.getId());
            startActivity(intent);
        }
    }

    @Override
    public void displayCourseResumePopUp(Course course, int color) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = getActivity().getLayoutInflater();

        @SuppressLint("InflateParams") View mainView = inflater.inflate(R.layout.gallery_pop_up_activity, null);
        dialog.setContentView(mainView);
        dialog.show();
        // Set after show(), giving the dialog window a fixed width of 700 pixels and a height that
        // fits its content.
        dialog.getWindow().setLayout(700, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView image = (ImageView) mainView.findViewById(R.id.pop_up_image);


        // The preview image is loaded by Glide from the course's local image file.
        Glide.with(image.getContext()).load(new File(course.getPdfImagePath())).into(image);

        TextView titre = (TextView) mainView.findViewById(R.id.pop_up_titre_cour);
        titre.setBackgroundColor(color);
        // Alpha 150 out of 255 makes the colour band partly see-through over the dialog
        // background.
        titre.getBackground().setAlpha(150);
        titre.setText(TextHelper.convertTextFromIsoToUtf8(course.getTitle()));

        TextView description = (TextView) mainView.findViewById(R.id.pop_up_description_cour);
        // The description's layout params, with margins of 40, 20, 40 and 0, are also given to the
        // title.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) description.getLayoutParams();
        params.setMargins(40, 20, 40, 0);
        titre.setLayoutParams(params);
        description.setBackgroundColor(color);
        description.getBackground().setAlpha(150);
        // The view model fills in the description text.
        coursesFragmentViewModel.setupCourseDescriptionIntoTextView(description, course);


        LinearLayout container = (LinearLayout) mainView.findViewById(R.id.pop_up_activity_container);
        container.setBackgroundColor(color);

        // Tapping the popup opens the course details (only for downloaded courses) and closes the
        // dialog.
        container.setOnClickListener(v -> {
            displayCourseDetails(course);
            dialog.dismiss();

        });
    }



    @Override
    public void downloadFreeCourse(CoursesListAdapter adapter, int position) {
        // Because of short-circuiting, no download starts while one is running. State is recorded
        // only when the view model reports that the download started.
        if (!isDownloading && coursesFragmentViewModel.triggerCourseDownload(adapter.getCourse(position), this)) {
            isDownloading = true;
            this.position = position;
            this.coursesListAdapter = adapter;
        }
    }

    @Override
    public void downloadPaidCourse(CoursesListAdapter adapter, int position) {
        // State is set before the billing call, so every failure path below has to reset it.
        if (!isDownloading) {
            isDownloading = true;
            courseBeingPurchased = adapter.getCourse(position);
            this.position = position;
            this.coursesListAdapter = adapter;
            try {
                Bundle buyIntentBundle = null;
                // Asks Play billing (API version 3) for a purchase intent for this app, the
                // course's product id, the "inapp" type and a fixed developer payload string.
                buyIntentBundle = billingService.getBuyIntent(
                        3,
                        getActivity().getPackageName(),
                        coursesFragmentViewModel.getProductId(courseBeingPurchased),
                        "inapp",
                        "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent != null) {
                    // Started from the fragment, so the result is sent to this fragment's
                    // onActivityResult with BUY_COURSE_REQUEST.
                    startIntentSenderForResult(pendingIntent.getIntentSender(), BUY_COURSE_REQUEST, new Intent(), 0, 0, 0, null);
                } else {
                    // No purchase intent came back, so the state is reset and another purchase can
                    // start.
                    isDownloading = false;
                    coursesListAdapter = null;
                    courseBeingPurchased = null;
                }
            } catch (RemoteException | IntentSender.SendIntentException e) {
                e.printStackTrace();
                isDownloading = false;
                coursesListAdapter = null;
                courseBeingPurchased = null;
            }
        }
    }

    // ==================================== Course Service Callback ==================================

    @Override
    public void downloadFinished(boolean result) {
        // A failed download shows a toast; in both cases the state is cleared so another download
        // can start.
        if (!result)
            Toast.makeText(getActivity(), R.string.courses_fragment_download_failed, Toast.LENGTH_LONG).show();

        isDownloading = false;
        coursesListAdapter = null;
    }

    @Override
    public void downloadInProgress(int progress) {
        // Progress goes to the stored row, and is dropped when there is no current adapter or the
        // fragment is paused.
        if (coursesListAdapter != null && !isPaused)
            coursesListAdapter.updateCourseDownloadingProgress(position, false, progress);
    }
}
