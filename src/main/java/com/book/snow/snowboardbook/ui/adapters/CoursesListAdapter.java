/*
 * Shows courses as cards tinted with one fixed color and turns row events into handler calls. A
 * tap opens a downloaded course, or asks the handler for a paid or free download when the course
 * is neither downloaded nor downloading, passing this adapter and the position, the same pair that
 * updateCourseDownloadingProgress takes. A long press asks for a summary pop-up. updateList
 * replaces the whole list and lets DiffUtil send only the rows that changed.
 */
package com.book.snow.snowboardbook.ui.adapters;

import android.os.Build;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.domain.Course;
import com.book.snow.snowboardbook.ui.customlayouts.RecyclerViewClickListener;
import com.book.snow.snowboardbook.ui.viewholders.CoursesListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter class for the list of courses.
 */
public class CoursesListAdapter extends RecyclerView.Adapter<CoursesListViewHolder> implements RecyclerViewClickListener {

    // ----- Final Objects -----
    private final ArrayList<Course> courses;
    /**
     * Tint passed to every bound card and to the long-press pop-up.
     */
    private final int color;
    private final CategoryRecyclerViewCourseSelected handler;

    /**
     * Main Constructor.
     *
     * @param color   color used to display the courses
     * @param handler receiver of the course selection events
     */
    public CoursesListAdapter(int color, CategoryRecyclerViewCourseSelected handler) {
        this.courses = new ArrayList<>();
        this.color = color;
        this.handler = handler;
        // Stable ids come from getItemId, so course ids must be unique within the list.
        setHasStableIds(true);
    }

    @Override
    public CoursesListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        CardView v = (CardView) inflater.inflate(R.layout.category_card_item, parent, false);
        // The corner radius is set only from Lollipop on; older versions keep whatever radius the
        // inflated card has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setRadius(v.getResources().getDimension(R.dimen.card_item_radius));
        }
        // The holder gets this adapter as its click listener, so row events come back to the
        // methods below by position.
        return new CoursesListViewHolder(v,this);
    }

    @Override
    public void onBindViewHolder(CoursesListViewHolder holder, int position) {
        holder.bind(
                courses.get(position),
                color
        );
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public long getItemId(int position) {
        return courses.get(position).getId();
    }

    @Override
    public void recyclerViewListClicked(int position) {
        Course course = courses.get(position);
        if(course.isDownloaded()) {
            handler.displayCourseDetails(courses.get(position));
        }
        else {
            // A course that is already downloading ignores taps, so repeated taps do not start it
            // again; download kinds other than BUY and FREE also do nothing.
            if (!course.isDownloading()) {
                switch(course.getDownload()) {
                    case BUY:
                        handler.downloadPaidCourse(this, position);
                        break;
                    case FREE:
                        handler.downloadFreeCourse(this, position);
                        break;
                }
            }
        }
    }

    @Override
    public void recyclerViewLongPress(int position) {
        handler.displayCourseResumePopUp(courses.get(position), color);
    }

    @Override
    public void checkboxSelected(boolean checked, int position) {

    }

    /**
     * Public method to retrieve a Course at a specified position.
     */
    public Course getCourse(int position) {
        if (position < 0 || position >= courses.size())
            throw new IndexOutOfBoundsException();
        return courses.get(position);
    }

    public void updateCourseDownloadingProgress(int position, boolean finished, int percentCompleted) {
        if (position < 0 || position >= courses.size())
            throw new IndexOutOfBoundsException();
        Course course = courses.get(position);
        // A finished download is stored as 100 whatever percent is passed, e.g. (2, true, 87)
        // stores 100; otherwise the given percent is stored as it is.
        if(finished) {
            course.setPercentDownloaded(100);
        }
        else {
            course.setPercentDownloaded(percentCompleted);
        }
        courses.set(position,course);
        // The course is changed in place, so the row is refreshed here directly rather than
        // through updateList.
        notifyItemChanged(position);
    }

    public void updateList(List<Course> courses) {
        // The diff is computed before this.courses is cleared, because the callback holds that
        // same list as the old one; clearing first would compare against an empty list.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CoursesListDiffCallback(courses, this.courses));
        this.courses.clear();
        this.courses.addAll(courses);
        // Dispatched after the refill, so the adapter already reports the new items when
        // RecyclerView rebinds them.
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void simpleClick(int position) {

    }

    public interface CategoryRecyclerViewCourseSelected {
        void displayCourseDetails(Course course);
        void downloadPaidCourse(CoursesListAdapter coursesListAdapter, int position);
        void downloadFreeCourse(CoursesListAdapter coursesListAdapter, int position);
        void displayCourseResumePopUp(Course course, int color);
    }
}
