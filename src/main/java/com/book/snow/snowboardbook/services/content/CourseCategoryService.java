/*
 * Forwards course-category lookups and writes to the category DAO of the database obtained from
 * the given Context. It adds no threading of its own, so the thread a caller uses is the thread
 * the query runs on.
 */
package com.book.snow.snowboardbook.services.content;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.book.snow.snowboardbook.domain.CourseCategory;
import com.book.snow.snowboardbook.repositories.TscTsbDatabase;

import java.util.List;

public class CourseCategoryService {

    private final TscTsbDatabase db;

    public CourseCategoryService(Context context) {
        db = TscTsbDatabase.getTscTsbDatabase(context);
    }

    /**
     * A category counts as existing when findById returns a non-null row for its id.
     */
    public boolean exist(CourseCategory courseCategory) {
        return db.courseCategoryDao().findById(courseCategory.getId()) != null;
    }

    public void update(CourseCategory courseCategory) {
        db.courseCategoryDao().updateCategory(courseCategory);
    }

    public void insert(CourseCategory courseCategory) {
        db.courseCategoryDao().insertCategory(courseCategory);
    }

    /**
     * Takes the ids to keep; which rows are removed is decided by the DAO query.
     */
    public void deleteAllExcept(Long[] categoryIds) {
        db.courseCategoryDao().deleteAllExcept(categoryIds);
    }

    public LiveData<List<CourseCategory>> findAllCategories() {
        return db.courseCategoryDao().findAll();
    }
}
