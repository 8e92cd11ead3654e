/*
 * Room interface for the course table. Besides whole-object insert, update and delete, it has
 * targeted UPDATE queries for the price, purchase and download flags. Its lookup queries return
 * arrays, so callers test whether a row exists by the array's length. findById and
 * findCourseFromCategoryId return LiveData for observers, while find returns a single Course.
 */
package com.book.snow.snowboardbook.repositories;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.book.snow.snowboardbook.domain.Course;

import java.util.List;

/**
 * Access to courses. Each write runs in its own transaction.
 */
@Dao
public interface CourseDao {

    @Insert
    void insertCourse(Course course);

    @Delete
    void deleteCourse(Course course);

    @Update
    void updateCourse(Course course);

    @Query("UPDATE course SET price = :price WHERE id = :id")
    void updatePrice(long id, String price);

    /**
     * Both flags are written together, so the caller sets the whole download state in one
     * statement.
     */
    @Query("UPDATE course SET isDownloading = :isDownloading, isDownloaded = :isDownloaded WHERE id = :id")
    void updateDownloadStatus(long id, boolean isDownloading, boolean isDownloaded);

    /**
     * Resets a download left half done. Only a row still marked downloading and not yet downloaded
     * is touched, so a finished download keeps its flag.
     */
    @Query("UPDATE course SET isDownloading = 0, isDownloaded = 0 WHERE id = :id AND isDownloaded = 0 AND isDownloading = 1")
    void resetCourseDownloadingStatus(long id);

    /**
     * Has no WHERE clause, so every row gets the same price.
     */
    @Query("UPDATE course SET price = :price")
    void setPriceForAllCourses(String price);

    @Query("UPDATE course SET isBought = 1 WHERE id = :id")
    void markHasBought(long id);

    @Query("SELECT * FROM course WHERE id = :idCourse")
    Course[] courseExist(long idCourse);

    /**
     * Non-empty only when all seven stored version numbers equal the new ones. A single change,
     * such as a newer pdfVersion alone, gives an empty array.
     */
    @Query("SELECT * FROM course WHERE id = :idCourse AND iconVersion = :newVersion AND pdfVersion = :newVersionPDF AND pdfImageVersion = :newVersionPDFImage AND summaryVersion = :newVersionSummary AND snowcoachVersion = :newSnowcoachVersion AND snowcoachImageVersion = :newVersionSnowcoachImage AND linkVersion = :newLinksVersion")
    Course[] courseMatchingVersionNumbers(long idCourse, int newVersion, int newVersionPDF, int newVersionPDFImage,
                                          int newVersionSummary, int newSnowcoachVersion, int newVersionSnowcoachImage,
                                          int newLinksVersion);

    @Query("SELECT * FROM course WHERE id = :idCourse")
    LiveData<Course> findById(long idCourse);

    @Query("SELECT * FROM course WHERE id = :idCourse")
    Course find(long idCourse);

    @Query("SELECT * FROM course WHERE categoryId = :categoryId")
    LiveData<List<Course>> findCourseFromCategoryId(long categoryId);

    /**
     * Matches when the stored price equals the given one or the course is already downloaded.
     */
    @Query("SELECT * FROM course WHERE id = :idCourse AND (price = :price OR isDownloaded = 1)")
    Course[] courseMatchingPriceOrAlreadyDownloaded(long idCourse, String price);

    @Query("DELETE FROM course WHERE id NOT IN (:courseIds)")
    void deleteAllExcept(Long[] courseIds);
}
