/*
 * Immutable row of the course_category table. Room builds it through the five-argument constructor
 * and there are no setters, so changing a category means building a new object and passing it to
 * CourseCategoryDao.updateCategory.
 */
package com.book.snow.snowboardbook.domain;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Room table for a course category. The id comes from the matrix plist, not from SQLite.
 */
@Entity(tableName = "course_category")
public class CourseCategory {

    @PrimaryKey private long id;
    private String name;
    /**
     * The colour is kept as three int columns, stored and returned exactly as given.
     */
    private int red;
    private int green;
    private int blue;

    public CourseCategory(long id, String name, int red, int green, int blue) {
        this.id = id;
        this.name = name;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
