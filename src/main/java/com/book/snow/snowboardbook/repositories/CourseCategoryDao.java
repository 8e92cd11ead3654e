package com.book.snow.snowboardbook.repositories;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.book.snow.snowboardbook.domain.CourseCategory;

import java.util.List;

/**
 * Access to course categories. Each write runs in its own transaction.
 */
@Dao
public interface CourseCategoryDao {

    /**
     * Null when no category has this id.
     */
    @Query("SELECT * FROM course_category WHERE id = :id")
    CourseCategory findById(long id);

    @Insert
    void insertCategory(CourseCategory courseCategory);

    @Update
    void updateCategory(CourseCategory courseCategory);

    @Query("DELETE FROM course_category WHERE id NOT IN (:categoryIds)")
    void deleteAllExcept(Long[] categoryIds);

    @Query("SELECT * FROM course_category")
    LiveData<List<CourseCategory>> findAll();
}
