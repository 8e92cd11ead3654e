/*
 * Room entity for the "quiz" table whose only column is the primary key id.
 */
package com.book.snow.snowboardbook.domain;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "quiz")
public class Quiz {

    @PrimaryKey private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
