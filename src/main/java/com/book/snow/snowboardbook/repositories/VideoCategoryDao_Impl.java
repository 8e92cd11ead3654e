/*
 * Implements the video category queries with Room's statement helpers. The constructor builds one
 * reusable adapter or shared statement per write operation. Each write method wraps its single
 * statement in a transaction that is committed only if the statement completes, so a failure
 * leaves the table unchanged. findAll returns LiveData that runs its ordered SELECT lazily,
 * registers with the database's invalidation tracker on its first run and rereads the table
 * whenever video_category changes.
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
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.book.snow.snowboardbook.domain.VideoCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoCategoryDao_Impl implements VideoCategoryDao {
    /**
     * This database owns the transactions, queries and invalidation tracker used by every method
     * here.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfVideoCategory;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideoCategory;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfVideoCategory;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfUpdatePosiCategory;

    public VideoCategoryDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVideoCategory = new EntityInsertionAdapter<VideoCategory>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so AUTOINCREMENT picks the id: a new
                // category with id 0 gets, say, 5 when 4 is the highest id ever used. A nonzero id
                // is stored as given, and a clash with an existing row aborts the insert.
                return "INSERT OR ABORT INTO `video_category`(`id`,`name`,`red`,`green`,`blue`,`pos_cat`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoCategory value) {
                stmt.bindLong(1, value.getId());
                // A null name is bound as SQL NULL, which the nullable name column accepts,
                // instead of going through bindString.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getRed());
                stmt.bindLong(4, value.getGreen());
                stmt.bindLong(5, value.getBlue());
                // Bind indexes follow the column list in createQuery, so index 6 is pos_cat.
                stmt.bindLong(6, value.getPositionCategory());
            }
        };
        this.__deletionAdapterOfVideoCategory = new EntityDeletionOrUpdateAdapter<VideoCategory>(__db) {
            @Override
            public String createQuery() {
                // Rows match only on id, so an object with stale other fields still deletes its
                // row, and an id with no row deletes nothing; deleting a category also removes its
                // videos through the foreign key cascade.
                return "DELETE FROM `video_category` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoCategory value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfVideoCategory = new EntityDeletionOrUpdateAdapter<VideoCategory>(__db) {
            @Override
            public String createQuery() {
                // Every column, id included, is rewritten from the object, and the row is found by
                // the id bound last; an id with no row updates nothing and raises no error.
                return "UPDATE OR ABORT `video_category` SET `id` = ?,`name` = ?,`red` = ?,`green` = ?,`blue` = ?,`pos_cat` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VideoCategory value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                stmt.bindLong(3, value.getRed());
                stmt.bindLong(4, value.getGreen());
                stmt.bindLong(5, value.getBlue());
                stmt.bindLong(6, value.getPositionCategory());
                stmt.bindLong(7, value.getId());
            }
        };
        // Shared statements are compiled once and lent out through acquire and release, so
        // repeated calls reuse them.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM video_category";
                return _query;
            }
        };
        this.__preparedStmtOfUpdatePosiCategory = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The parameter comes first in the comparison, but the bind order is still
                // pos_cat, then id.
                final String _query = "UPDATE VIDEO_CATEGORY SET pos_cat=?  WHERE ? =id";
                return _query;
            }
        };
    }

    @Override
    public void insertCategory(VideoCategory videoCategory) {
        // The transaction commits only if setTransactionSuccessful is reached; if the statement
        // throws, endTransaction in finally rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideoCategory.insert(videoCategory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteCategory(VideoCategory videoCategory) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfVideoCategory.handle(videoCategory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateCategory(VideoCategory videoCategory) {
        __db.beginTransaction();
        try {
            __updateAdapterOfVideoCategory.handle(videoCategory);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and handed back in finally, after
        // endTransaction, so it is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Removes every category row, and their videos through the cascade.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void updatePosiCategory(long idcat, int newPos) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePosiCategory.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Index 1 takes newPos and index 2 takes idcat, matching the placeholders in order;
            // updatePosiCategory(7, 2) sets pos_cat to 2 on the row with id 7, and an unknown id
            // changes no row.
            _stmt.bindLong(_argIndex, newPos);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, idcat);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePosiCategory.release(_stmt);
        }
    }

    @Override
    public LiveData<List<VideoCategory>> findAll() {
        final String _sql = "SELECT * FROM video_category order by pos_cat";
        // The query takes no arguments, hence 0; this one acquired statement is reused by every
        // recompute and is only released when the LiveData wrapper is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new ComputableLiveData<List<VideoCategory>>() {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<VideoCategory> compute() {
                // The observer is created on the first compute, which happens once the LiveData
                // becomes active, so nothing is registered before then.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("video_category") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // A weak observer lets the tracker drop it once this LiveData is gone; each
                    // change to video_category calls invalidate(), which schedules a fresh
                    // compute.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // compute runs on the executor ComputableLiveData uses, not on the caller's
                // thread, so findAll returns at once.
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per compute;
                    // getColumnIndexOrThrow throws if the result lacks one of these columns.
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
                    final int _cursorIndexOfRed = _cursor.getColumnIndexOrThrow("red");
                    final int _cursorIndexOfGreen = _cursor.getColumnIndexOrThrow("green");
                    final int _cursorIndexOfBlue = _cursor.getColumnIndexOrThrow("blue");
                    final int _cursorIndexOfPositionCategory = _cursor.getColumnIndexOrThrow("pos_cat");
                    // Rows arrive sorted by pos_cat; an empty table yields an empty list, and rows
                    // sharing a pos_cat come in no guaranteed order.
                    final List<VideoCategory> _result = new ArrayList<VideoCategory>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final VideoCategory _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final int _tmpRed;
                        _tmpRed = _cursor.getInt(_cursorIndexOfRed);
                        final int _tmpGreen;
                        _tmpGreen = _cursor.getInt(_cursorIndexOfGreen);
                        final int _tmpBlue;
                        _tmpBlue = _cursor.getInt(_cursorIndexOfBlue);
                        // The constructor takes only the name and colour parts; id and position
                        // are set afterwards through setters.
                        _item = new VideoCategory(_tmpName,_tmpRed,_tmpGreen,_tmpBlue);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        _item.setId(_tmpId);
                        final int _tmpPositionCategory;
                        _tmpPositionCategory = _cursor.getInt(_cursorIndexOfPositionCategory);
                        _item.setPositionCategory(_tmpPositionCategory);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when a column lookup throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the acquired query object once the LiveData wrapper is garbage
                // collected.
                _statement.release();
            }
        }.getLiveData();
    }
}
