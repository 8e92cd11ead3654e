/*
 * Carries out each video table operation against one RoomDatabase. Writes reuse statements built
 * once in the constructor: entity adapters for insert and delete, and shared statements for the
 * three single-column updates. Each write runs in a transaction that commits only if the statement
 * returns without throwing. Reads return LiveData whose compute step queries the table, maps each
 * cursor row to a Video, and subscribes to invalidation of the video table so any change makes it
 * run again.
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

import com.book.snow.snowboardbook.domain.Video;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class VideoDao_Impl implements VideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVideo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVideo;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePositionInCategory;

  private final SharedSQLiteStatement __preparedStmtOfUpdateIdCategory;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVideoTitle;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Video whose id is still 0 is not stored
        // with key 0 and key choice is left to the table; under OR ABORT a key conflict throws.
        return "INSERT OR ABORT INTO `video`(`id_video`,`title`,`video_path`,`id_category`,`position_in_category`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      // Bind order must match the column list in createQuery: id, title, video_path, category,
      // position; a null title or path is bound as SQL NULL.
      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.getIdVideo());
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUriVideo() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUriVideo());
        }
        stmt.bindLong(4, value.getIdCategory());
        stmt.bindLong(5, value.getPosition());
      }
    };
    this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      public String createQuery() {
        // Matches on id_video alone, so any Video carrying the right id deletes that row, whatever
        // its other fields hold.
        return "DELETE FROM `video` WHERE `id_video` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.getIdVideo());
      }
    };
    // Shared statements are compiled once and handed out by acquire; every update method below
    // must release what it acquired.
    this.__preparedStmtOfUpdatePositionInCategory = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Placeholder 1 is the new value and placeholder 2 the video id; the update methods bind
        // them in that order.
        final String _query = "UPDATE video SET position_in_category=? WHERE ?=id_video";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateIdCategory = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "UPDATE video SET id_category=? WHERE ?=id_video";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVideoTitle = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "UPDATE video SET title=?  WHERE ? = id_video";
        return _query;
      }
    };
  }

  @Override
  public void insertVideo(Video video) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVideo.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Video video) {
    __db.beginTransaction();
    try {
      // A Video whose id matches no row deletes nothing, and the transaction still commits.
      __deletionAdapterOfVideo.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVideos(List<Video> videos) {
    __db.beginTransaction();
    try {
      // Each element is deleted by id inside the one transaction, so either every deletion commits
      // or, on an exception, none does.
      __deletionAdapterOfVideo.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePositionInCategory(long idVideo, int newPosition) {
    // Acquired before the transaction and released in finally, so the shared statement goes back
    // even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePositionInCategory.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // newPosition fills the SET placeholder and idVideo the WHERE one;
      // updatePositionInCategory(7, 3) sets position_in_category to 3 on the row whose id_video is
      // 7.
      _stmt.bindLong(_argIndex, newPosition);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, idVideo);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdatePositionInCategory.release(_stmt);
    }
  }

  @Override
  public void updateIdCategory(long idVideo, long idCategory) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateIdCategory.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Category is bound first and id second, the reverse of the argument order:
      // updateIdCategory(7, 2) moves video 7 into category 2 and leaves its position_in_category
      // as it was.
      _stmt.bindLong(_argIndex, idCategory);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, idVideo);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateIdCategory.release(_stmt);
    }
  }

  @Override
  public void updateVideoTitle(long idVideo, String newTitleVideo) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoTitle.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null title is written as SQL NULL, clearing the stored title rather than leaving it.
      if (newTitleVideo == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, newTitleVideo);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, idVideo);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVideoTitle.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Video>> findVideosFromCategory(long idCategory) {
    final String _sql = "SELECT * FROM video WHERE ? = id_category ORDER BY position_in_category";
    // The query object is acquired once per returned LiveData and reused by every recompute;
    // finalize hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, idCategory);
    return new ComputableLiveData<List<Video>>() {
      // Created on the first compute and held in this field because the tracker keeps observers
      // only weakly; without this reference the observer could be collected and refreshes would
      // stop.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Video> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("video") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the video table, even in another category, marks this LiveData stale
              // and reruns compute.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The category id bound above stays on the statement, so each rerun reads the same
        // category's current rows.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up once per run; a missing column throws IllegalArgumentException
          // instead of reading the wrong field.
          final int _cursorIndexOfIdVideo = _cursor.getColumnIndexOrThrow("id_video");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUriVideo = _cursor.getColumnIndexOrThrow("video_path");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("id_category");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position_in_category");
          // Sized to the row count; a category with no videos yields an empty list, not null.
          final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Video _item;
            _item = new Video();
            final long _tmpIdVideo;
            _tmpIdVideo = _cursor.getLong(_cursorIndexOfIdVideo);
            _item.setIdVideo(_tmpIdVideo);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpUriVideo;
            _tmpUriVideo = _cursor.getString(_cursorIndexOfUriVideo);
            _item.setUriVideo(_tmpUriVideo);
            final long _tmpIdCategory;
            _tmpIdCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item.setIdCategory(_tmpIdCategory);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even if mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the wrapper is finalized, because compute may run again at any point
        // before that.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<Video>> findAll() {
    final String _sql = "SELECT * FROM video";
    // Acquired with zero arguments since the query has no placeholders; without ORDER BY, rows
    // come back in no stated order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<Video>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Video> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("video") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfIdVideo = _cursor.getColumnIndexOrThrow("id_video");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUriVideo = _cursor.getColumnIndexOrThrow("video_path");
          final int _cursorIndexOfIdCategory = _cursor.getColumnIndexOrThrow("id_category");
          final int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position_in_category");
          final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Video _item;
            _item = new Video();
            final long _tmpIdVideo;
            _tmpIdVideo = _cursor.getLong(_cursorIndexOfIdVideo);
            _item.setIdVideo(_tmpIdVideo);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpUriVideo;
            _tmpUriVideo = _cursor.getString(_cursorIndexOfUriVideo);
            _item.setUriVideo(_tmpUriVideo);
            final long _tmpIdCategory;
            _tmpIdCategory = _cursor.getLong(_cursorIndexOfIdCategory);
            _item.setIdCategory(_tmpIdCategory);
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item.setPosition(_tmpPosition);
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
