/*
 * Tells DiffUtil how two course lists differ: rows match by course id, and a matched row is
 * rebound only when its downloaded flag or its download percent changed.
 */
package com.book.snow.snowboardbook.ui.adapters;

import android.support.v7.util.DiffUtil;

import com.book.snow.snowboardbook.domain.Course;

import java.util.List;

class CoursesListDiffCallback extends DiffUtil.Callback {
    private final List<Course> newCourses;
    private final List<Course> oldCourses;

    public CoursesListDiffCallback(List<Course> newCourses, List<Course> oldCourses) {
        this.newCourses = newCourses;
        this.oldCourses = oldCourses;
    }

    @Override
    public int getOldListSize() {
        return oldCourses.size();
    }

    @Override
    public int getNewListSize() {
        return newCourses.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldCourses.get(oldItemPosition).getId() == newCourses.get(newItemPosition).getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // No other course field is compared, so a change elsewhere alone does not rebind the row.
        return oldCourses.get(oldItemPosition).isDownloaded() == newCourses.get(newItemPosition).isDownloaded()
                && oldCourses.get(oldItemPosition).getPercentDownloaded() == newCourses.get(newItemPosition).getPercentDownloaded();
    }
}
