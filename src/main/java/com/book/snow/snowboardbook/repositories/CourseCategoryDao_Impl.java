/*
 * Implements CourseCategoryDao over a RoomDatabase. The constructor prepares one insert adapter
 * and one update adapter, whose SQL and bind positions follow the column order id, name, red,
 * green, blue. Every write wraps an adapter or a compiled statement in beginTransaction,
 * setTransactionSuccessful and endTransaction, so an exception rolls the write back. findById
 * queries once on the caller's thread. findAll returns LiveData whose compute runs the query again
 * whenever the invalidation tracker reports a change to course_category.
 */
package com.book.snow.snowboardbook.repositories;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.CourseCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for the course_category table. Each write runs in its own transaction and each read
 * maps every column back into a CourseCategory.
 */
@SuppressWarnings("unchecked")
public class CourseCategoryDao_Impl implements CourseCategoryDao {
    /**
     * Shared by every method, and both adapters are bound to it, so their statements run inside
     * its transactions.
     */
    private final RoomDatabase __db;

    /**
     * Compiles its INSERT once and reuses it; bind fills positions 1 to 5 for each object.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCourseCategory;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfCourseCategory;

    public CourseCategoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourseCategory = new EntityInsertionAdapter<CourseCategory>(__db) {
            @Override
            public String createQuery() {
                // The id is written as given; OR ABORT makes an existing id fail with a
                // constraint error.
                return "INSERT OR ABORT INTO `course_category`(`id`,`name`,`red`,`green`,`blue`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseCategory value) {
                // Positions 1 to 5 follow the column list in createQuery. The id is bound as
                // given, so an id of 0 is stored as 0 and not generated.
                stmt.bindLong(1, value.getId());
                // A null name is bound as SQL NULL, because bindString rejects null.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getRed());
                stmt.bindLong(4, value.getGreen());
                stmt.bindLong(5, value.getBlue());
            }
        };
        this.__updateAdapterOfCourseCategory = new EntityDeletionOrUpdateAdapter<CourseCategory>(__db) {
            @Override
            public String createQuery() {
                // Sets id to the same value it matches on, so an update can't move a row to
                // another id. A category that isn't stored yet changes no row.
                return "UPDATE OR ABORT `course_category` SET `id` = ?,`name` = ?,`red` = ?,`green` = ?,`blue` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseCategory value) {
                // Positions 1 to 5 are the SET values, in the same order as in the insert.
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getRed());
                stmt.bindLong(4, value.getGreen());
                stmt.bindLong(5, value.getBlue());
                // Position 6 is the id in the WHERE clause.
                stmt.bindLong(6, value.getId());
            }
        };
    }

    @Override
    public void insertCategory(CourseCategory courseCategory) {
        // endTransaction commits only if setTransactionSuccessful was reached, so an abort on a
        // duplicate id leaves the table as it was.
        __db.beginTransaction();
        try {
            __insertionAdapterOfCourseCategory.insert(courseCategory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateCategory(CourseCategory courseCategory) {
        __db.beginTransaction();
        try {
            // handle runs the UPDATE for this one object and returns the number of rows changed,
            // which is dropped here.
            __updateAdapterOfCourseCategory.handle(courseCategory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Keeps only the rows whose id is in categoryIds, in one statement with one "?" per id.
     */
    @Override
    public void deleteAllExcept(Long[] categoryIds) {
        // The SQL is built on each call because its placeholder count follows the array; for
        // example, three ids give "NOT IN (?,?,?)".
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM course_category WHERE id NOT IN (");
        StringUtil.appendPlaceholders(_stringBuilder, categoryIds.length);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : categoryIds) {
            // A null element is bound as NULL. Under SQL's rules, NOT IN with a NULL in the list
            // matches no row, so nothing is deleted.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            // Placeholders are numbered from 1, in array order.
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // Removes every row whose id isn't listed. For example, ids {1, 3} with rows 1, 2 and
            // 3 stored leave rows 1 and 3.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Synchronous lookup by id on the calling thread; returns null when no row matches.
     */
    @Override
    public CourseCategory findById(long id) {
        final String _sql = "SELECT * FROM course_category WHERE id = ?";
        // acquire borrows a pooled query with one argument slot; the release in finally returns it
        // to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name, so the mapping doesn't depend on column order.
            // A missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfRed = _cursor.getColumnIndexOrThrow("red");
            final int _cursorIndexOfGreen = _cursor.getColumnIndexOrThrow("green");
            final int _cursorIndexOfBlue = _cursor.getColumnIndexOrThrow("blue");
            final CourseCategory _result;
            // Only the first row is read; id is the primary key, so at most one row can match.
            if(_cursor.moveToFirst()) {
                _result = new CourseCategory(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
                        _cursor.getInt(_cursorIndexOfRed), _cursor.getInt(_cursorIndexOfGreen), _cursor.getInt(_cursorIndexOfBlue));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns LiveData that re-runs the query after any write to the course_category table.
     */
    @Override
    public LiveData<List<CourseCategory>> findAll() {
        final String _sql = "SELECT * FROM course_category";
        // Released only in finalize, because compute reuses it on every invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<CourseCategory>>() {
            // Created on the first compute and then kept, so each LiveData registers only one
            // observer.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<CourseCategory> compute() {
                // The tracker holds the observer weakly; this field keeps it alive with the
                // LiveData.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("course_category") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate schedules another compute. Any write to course_category,
                            // even one that changes no shown value, therefore reloads the full
                            // list.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfRed = _cursor.getColumnIndexOrThrow("red");
                    final int _cursorIndexOfGreen = _cursor.getColumnIndexOrThrow("green");
                    final int _cursorIndexOfBlue = _cursor.getColumnIndexOrThrow("blue");
                    // Sized to the row count. An empty table gives an empty list, not null.
                    final List<CourseCategory> _result = new ArrayList<CourseCategory>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CourseCategory _item = new CourseCategory(_cursor.getLong(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
                                _cursor.getInt(_cursorIndexOfRed), _cursor.getInt(_cursorIndexOfGreen), _cursor.getInt(_cursorIndexOfBlue));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
