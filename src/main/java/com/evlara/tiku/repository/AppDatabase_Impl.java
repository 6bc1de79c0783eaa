/*
 * Sets up and serves the app's Room-backed SQLite store of 18 tables. createOpenHelper wraps a
 * RoomOpenHelper whose delegate creates the tables and writes the identity hash on a new file,
 * drops the tables for a destructive rebuild, and compares table shapes after a migration. On
 * every open the delegate also records the connection and readies the invalidation tracker before
 * user callbacks run. clearAllTables deletes all rows in one transaction, then checkpoints and,
 * when no outer transaction remains, vacuums the file. Sixteen getters each build their DAO once,
 * on first request under a lock on this object, passing this database to its constructor and
 * handing the same instance to later callers.
 */
package com.evlara.tiku.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evlara.tiku.model.dao.AppConfigDao;
import com.evlara.tiku.model.dao.AppConfigDao_Impl;
import com.evlara.tiku.model.dao.AppLogDao;
import com.evlara.tiku.model.dao.AppLogDao_Impl;
import com.evlara.tiku.model.dao.CardMetaDao;
import com.evlara.tiku.model.dao.CardMetaDao_Impl;
import com.evlara.tiku.model.dao.CardReviewDao;
import com.evlara.tiku.model.dao.CardReviewDao_Impl;
import com.evlara.tiku.model.dao.CountDownTaskDao;
import com.evlara.tiku.model.dao.CountDownTaskDao_Impl;
import com.evlara.tiku.model.dao.ExamCacheDao;
import com.evlara.tiku.model.dao.ExamCacheDao_Impl;
import com.evlara.tiku.model.dao.ExamHistoryDao;
import com.evlara.tiku.model.dao.ExamHistoryDao_Impl;
import com.evlara.tiku.model.dao.ExamHistoryMetaDao;
import com.evlara.tiku.model.dao.ExamHistoryMetaDao_Impl;
import com.evlara.tiku.model.dao.ExamLocalDao;
import com.evlara.tiku.model.dao.ExamLocalDao_Impl;
import com.evlara.tiku.model.dao.ExamMemoryDao;
import com.evlara.tiku.model.dao.ExamMemoryDao_Impl;
import com.evlara.tiku.model.dao.ResourceVersionDao;
import com.evlara.tiku.model.dao.ResourceVersionDao_Impl;
import com.evlara.tiku.model.dao.ReviewHistoryDao;
import com.evlara.tiku.model.dao.ReviewHistoryDao_Impl;
import com.evlara.tiku.model.dao.SubjectDao;
import com.evlara.tiku.model.dao.SubjectDao_Impl;
import com.evlara.tiku.model.dao.TodoBeanDao;
import com.evlara.tiku.model.dao.TodoBeanDao_Impl;
import com.evlara.tiku.model.dao.TrickQuestionDao;
import com.evlara.tiku.model.dao.TrickQuestionDao_Impl;
import com.evlara.tiku.model.dao.WordCardDao;
import com.evlara.tiku.model.dao.WordCardDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database implementation holding 18 tables at schema version 2. Every table name appears in
 * four places that must agree: createAllTables, dropAllTables, validateMigration and
 * createInvalidationTracker. clearAllTables is a fifth.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each of the sixteen DAO fields below stays null until its getter first runs, then holds that
   * one instance for the life of this database object. They are volatile so that a getter's
   * unlocked null check never sees a reference to a DAO that another thread has not finished
   * publishing.
   */
  private volatile ExamHistoryDao _examHistoryDao;

  private volatile ExamHistoryMetaDao _examHistoryMetaDao;

  private volatile AppLogDao _appLogDao;

  private volatile ExamLocalDao _examLocalDao;

  private volatile ExamCacheDao _examCacheDao;

  private volatile AppConfigDao _appConfigDao;

  private volatile ExamMemoryDao _examMemoryDao;

  private volatile CardReviewDao _cardReviewDao;

  private volatile CardMetaDao _cardMetaDao;

  private volatile TrickQuestionDao _trickQuestionDao;

  private volatile ResourceVersionDao _resourceVersionDao;

  private volatile SubjectDao _subjectDao;

  private volatile WordCardDao _wordCardDao;

  private volatile TodoBeanDao _todoBeanDao;

  private volatile CountDownTaskDao _countDownTaskDao;

  private volatile ReviewHistoryDao _reviewHistoryDao;

  /**
   * Returns a helper from the configured factory whose callback is a RoomOpenHelper. On each open
   * that callback decides whether to create, migrate or just verify the schema, and it calls the
   * delegate methods below for the table work.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version. RoomOpenHelper hands it to the SQLite helper, which compares it
    // with the version stored in the file to choose between creating, upgrading or plain opening.
    // The two strings passed after the delegate are the identity hash and a legacy hash. On open,
    // RoomOpenHelper reads room_master_table and throws if the stored hash equals neither.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs on a brand-new file, and again after dropAllTables during a destructive rebuild.
      // Every statement uses IF NOT EXISTS, so a table already in the file keeps its existing
      // shape and rows instead of causing a failure.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Most tables here have a single TEXT primary key named uuid. NOT NULL columns have no
        // DEFAULT, so an insert that omits one of them fails, while data, title and uid accept
        // null. Backticks quote every identifier.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exam_history` (`uuid` TEXT NOT NULL, `data` TEXT, `progress` INTEGER NOT NULL, `total` INTEGER NOT NULL, `create_at` INTEGER NOT NULL, `title` TEXT, `uid` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exam_history_meta` (`uuid` TEXT NOT NULL, `meta` TEXT, `updateAt` INTEGER NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // review_history is keyed by pageId rather than uuid, so it holds at most one row per
        // page. A second row with the same pageId conflicts on the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `review_history` (`pageId` TEXT NOT NULL, `sectionId` TEXT, `rightCount` INTEGER NOT NULL, `wrongCount` INTEGER NOT NULL, `state` INTEGER NOT NULL, `firstModify` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `nextReviewTime` INTEGER NOT NULL, `category_id` TEXT, `name` TEXT, PRIMARY KEY(`pageId`))");
        // Every app_log column is NOT NULL. Here meta is INTEGER, while exam_history_meta stores
        // meta as TEXT; the two columns share only a name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_log` (`uuid` TEXT NOT NULL, `log_type` INTEGER NOT NULL, `meta` INTEGER NOT NULL, `day` INTEGER NOT NULL, `media_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `uid` TEXT NOT NULL, `synced` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_document` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `file_url` TEXT NOT NULL, `file_type` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `subject` INTEGER NOT NULL, `create_at` INTEGER NOT NULL, `uid` TEXT NOT NULL, `amount` INTEGER NOT NULL, `access` INTEGER NOT NULL, `local_path` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_exam` (`uuid` TEXT NOT NULL, `data` TEXT NOT NULL, `question_count` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_exam_cache` (`uuid` TEXT NOT NULL, `paperId` TEXT NOT NULL, `paperCount` INTEGER NOT NULL, `paperName` TEXT NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_exam_wrong` (`uuid` TEXT NOT NULL, `paperId` TEXT NOT NULL, `qosId` TEXT NOT NULL, `uid` TEXT NOT NULL, `sync` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // app_exam_config is a key/value table with k as the primary key, so each key holds at
        // most one v, and both columns reject null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_exam_config` (`k` TEXT NOT NULL, `v` TEXT NOT NULL, PRIMARY KEY(`k`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_exam_memory` (`uuid` TEXT NOT NULL, `uid` TEXT NOT NULL, `paper_id` TEXT NOT NULL, `increment_data` TEXT NOT NULL, `sync` INTEGER NOT NULL, `update_at` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_review` (`uuid` TEXT NOT NULL, `content` TEXT, `cardId` TEXT, `sectionId` TEXT, `rightCount` INTEGER NOT NULL, `wrongCount` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `uid` TEXT, `synced` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `card_meta` (`uuid` TEXT NOT NULL, `title` TEXT, `created_at` INTEGER NOT NULL, `update_at` INTEGER NOT NULL, `count` INTEGER NOT NULL, `master` INTEGER NOT NULL, `learned` INTEGER NOT NULL, `local` INTEGER NOT NULL, `uid` TEXT, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_trick_question` (`uuid` TEXT NOT NULL, `question` TEXT NOT NULL, `answer` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_res_version` (`uuid` TEXT NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `exam_subject` (`uuid` TEXT NOT NULL, `content` TEXT, `thumbnail` TEXT, `parent_id` TEXT, `group_id` TEXT, `parent_name` TEXT, `paper_num` INTEGER NOT NULL, `question_num` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `word` (`uuid` TEXT NOT NULL, `title` TEXT, `json` TEXT, `createdAt` INTEGER NOT NULL, `updateAt` INTEGER NOT NULL, `type` INTEGER NOT NULL, `total` INTEGER NOT NULL, `holdCount` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `todo_bean` (`uuid` TEXT NOT NULL, `date` TEXT, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `title` TEXT, `rate` INTEGER NOT NULL, `result` INTEGER NOT NULL, `repeat` INTEGER NOT NULL, `extra` TEXT, `lastModify` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `count_down_task` (`uuid` TEXT NOT NULL, `name` TEXT, `date` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // room_master_table is created alongside the entity tables, but it appears in none of the
        // drop, clear or tracker lists, so Room's hash row survives those operations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one hash row: a rerun after
        // dropAllTables overwrites that row instead of adding a second. The hash written here must
        // equal one of the two hash strings passed to RoomOpenHelper, or the next open fails the
        // identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"92da77f04bfc71ac378e62d6bed11600\")");
      }

      // Drops the 18 entity tables. room_master_table is left in place; createAllTables overwrites
      // its hash row afterward.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares a foreign key, so the drop order carries no dependency. IF EXISTS
        // keeps a partly built file from failing here.
        _db.execSQL("DROP TABLE IF EXISTS `exam_history`");
        _db.execSQL("DROP TABLE IF EXISTS `exam_history_meta`");
        _db.execSQL("DROP TABLE IF EXISTS `review_history`");
        _db.execSQL("DROP TABLE IF EXISTS `app_log`");
        _db.execSQL("DROP TABLE IF EXISTS `app_document`");
        _db.execSQL("DROP TABLE IF EXISTS `app_exam`");
        _db.execSQL("DROP TABLE IF EXISTS `app_exam_cache`");
        _db.execSQL("DROP TABLE IF EXISTS `app_exam_wrong`");
        _db.execSQL("DROP TABLE IF EXISTS `app_exam_config`");
        _db.execSQL("DROP TABLE IF EXISTS `app_exam_memory`");
        _db.execSQL("DROP TABLE IF EXISTS `card_review`");
        _db.execSQL("DROP TABLE IF EXISTS `card_meta`");
        _db.execSQL("DROP TABLE IF EXISTS `app_trick_question`");
        _db.execSQL("DROP TABLE IF EXISTS `app_res_version`");
        _db.execSQL("DROP TABLE IF EXISTS `exam_subject`");
        _db.execSQL("DROP TABLE IF EXISTS `word`");
        _db.execSQL("DROP TABLE IF EXISTS `todo_bean`");
        _db.execSQL("DROP TABLE IF EXISTS `count_down_task`");
      }

      // RoomOpenHelper calls this once the tables exist on a new file. Each registered callback
      // gets onCreate in list order. mCallbacks is null when the builder was given no callback,
      // hence the guard.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration work. mDatabase must be set and the
      // invalidation tracker prepared on this connection before user callbacks run, so that
      // anything a callback does through this database finds both ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper after migrations have run. For the tables from exam_history
      // through exam_subject, in creation order, it builds the expected description and reads the
      // real one from the file with TableInfo.read. It throws on the first mismatch, so the open
      // fails instead of letting DAOs run against a wrong shape.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity matches the column count, seven here, and only sizes the map. Keys
        // are column names, so insertion order is irrelevant; what counts is the set of names and
        // each column's attributes.
        final HashMap<String, TableInfo.Column> _columnsExamHistory = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, declared type, not-null flag and position in the primary key.
        // For uuid they are TEXT, true, 1: the column is NOT NULL and is the first and only key
        // column, matching `uuid` TEXT NOT NULL with PRIMARY KEY(`uuid`). A 0 marks a column
        // outside the key.
        _columnsExamHistory.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        // data is false for not-null, matching its plain TEXT declaration. Flagging it true while
        // the table still allowed null would make every upgrade fail this check.
        _columnsExamHistory.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsExamHistory.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
        _columnsExamHistory.put("total", new TableInfo.Column("total", "INTEGER", true, 0));
        _columnsExamHistory.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0));
        _columnsExamHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsExamHistory.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        // The expected description declares no foreign keys and no indices, just as the CREATE
        // statement defines none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamHistory = new TableInfo("exam_history", _columnsExamHistory, _foreignKeysExamHistory, _indicesExamHistory);
        // A table missing from the file reads back with no columns, so it fails the comparison
        // below rather than passing silently.
        final TableInfo _existingExamHistory = TableInfo.read(_db, "exam_history");
        if (!_infoExamHistory.equals(_existingExamHistory)) {
          // The message names the entity class and prints both descriptions, so the differing
          // column can be found by comparing Expected with Found. Throwing here ends validation;
          // no later table is checked.
          throw new IllegalStateException("Migration didn't properly handle exam_history(com.evlara.tiku.model.ExamHistory).\n"
                  + " Expected:\n" + _infoExamHistory + "\n"
                  + " Found:\n" + _existingExamHistory);
        }
        // exam_history_meta has four columns with uuid as the key. Only meta is nullable; updateAt
        // and sync must be INTEGER NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsExamHistoryMeta = new HashMap<String, TableInfo.Column>(4);
        _columnsExamHistoryMeta.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsExamHistoryMeta.put("meta", new TableInfo.Column("meta", "TEXT", false, 0));
        _columnsExamHistoryMeta.put("updateAt", new TableInfo.Column("updateAt", "INTEGER", true, 0));
        _columnsExamHistoryMeta.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamHistoryMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamHistoryMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamHistoryMeta = new TableInfo("exam_history_meta", _columnsExamHistoryMeta, _foreignKeysExamHistoryMeta, _indicesExamHistoryMeta);
        final TableInfo _existingExamHistoryMeta = TableInfo.read(_db, "exam_history_meta");
        if (!_infoExamHistoryMeta.equals(_existingExamHistoryMeta)) {
          throw new IllegalStateException("Migration didn't properly handle exam_history_meta(com.evlara.tiku.model.ExamHistoryMeta).\n"
                  + " Expected:\n" + _infoExamHistoryMeta + "\n"
                  + " Found:\n" + _existingExamHistoryMeta);
        }
        // review_history is the only table keyed by pageId, which takes key position 1 here the
        // way uuid does elsewhere. sectionId, category_id and name are its nullable columns.
        final HashMap<String, TableInfo.Column> _columnsReviewHistory = new HashMap<String, TableInfo.Column>(10);
        _columnsReviewHistory.put("pageId", new TableInfo.Column("pageId", "TEXT", true, 1));
        _columnsReviewHistory.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0));
        _columnsReviewHistory.put("rightCount", new TableInfo.Column("rightCount", "INTEGER", true, 0));
        _columnsReviewHistory.put("wrongCount", new TableInfo.Column("wrongCount", "INTEGER", true, 0));
        _columnsReviewHistory.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsReviewHistory.put("firstModify", new TableInfo.Column("firstModify", "INTEGER", true, 0));
        _columnsReviewHistory.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
        _columnsReviewHistory.put("nextReviewTime", new TableInfo.Column("nextReviewTime", "INTEGER", true, 0));
        _columnsReviewHistory.put("category_id", new TableInfo.Column("category_id", "TEXT", false, 0));
        _columnsReviewHistory.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReviewHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReviewHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReviewHistory = new TableInfo("review_history", _columnsReviewHistory, _foreignKeysReviewHistory, _indicesReviewHistory);
        final TableInfo _existingReviewHistory = TableInfo.read(_db, "review_history");
        if (!_infoReviewHistory.equals(_existingReviewHistory)) {
          throw new IllegalStateException("Migration didn't properly handle review_history(com.evlara.tiku.model.ReviewHistory).\n"
                  + " Expected:\n" + _infoReviewHistory + "\n"
                  + " Found:\n" + _existingReviewHistory);
        }
        // All eight app_log columns are flagged true for not-null, matching their NOT NULL
        // declarations. That includes uid, which exam_history, card_review and card_meta leave
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsAppLog = new HashMap<String, TableInfo.Column>(8);
        _columnsAppLog.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppLog.put("log_type", new TableInfo.Column("log_type", "INTEGER", true, 0));
        _columnsAppLog.put("meta", new TableInfo.Column("meta", "INTEGER", true, 0));
        _columnsAppLog.put("day", new TableInfo.Column("day", "INTEGER", true, 0));
        _columnsAppLog.put("media_id", new TableInfo.Column("media_id", "TEXT", true, 0));
        _columnsAppLog.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsAppLog.put("uid", new TableInfo.Column("uid", "TEXT", true, 0));
        _columnsAppLog.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppLog = new TableInfo("app_log", _columnsAppLog, _foreignKeysAppLog, _indicesAppLog);
        final TableInfo _existingAppLog = TableInfo.read(_db, "app_log");
        if (!_infoAppLog.equals(_existingAppLog)) {
          throw new IllegalStateException("Migration didn't properly handle app_log(com.evlara.tiku.common.AppLog).\n"
                  + " Expected:\n" + _infoAppLog + "\n"
                  + " Found:\n" + _existingAppLog);
        }
        // app_document has eleven columns, every one NOT NULL, and the map capacity of 11 follows
        // that count.
        final HashMap<String, TableInfo.Column> _columnsAppDocument = new HashMap<String, TableInfo.Column>(11);
        _columnsAppDocument.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppDocument.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAppDocument.put("file_url", new TableInfo.Column("file_url", "TEXT", true, 0));
        _columnsAppDocument.put("file_type", new TableInfo.Column("file_type", "TEXT", true, 0));
        _columnsAppDocument.put("file_size", new TableInfo.Column("file_size", "INTEGER", true, 0));
        _columnsAppDocument.put("subject", new TableInfo.Column("subject", "INTEGER", true, 0));
        _columnsAppDocument.put("create_at", new TableInfo.Column("create_at", "INTEGER", true, 0));
        _columnsAppDocument.put("uid", new TableInfo.Column("uid", "TEXT", true, 0));
        _columnsAppDocument.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0));
        _columnsAppDocument.put("access", new TableInfo.Column("access", "INTEGER", true, 0));
        _columnsAppDocument.put("local_path", new TableInfo.Column("local_path", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppDocument = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppDocument = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppDocument = new TableInfo("app_document", _columnsAppDocument, _foreignKeysAppDocument, _indicesAppDocument);
        final TableInfo _existingAppDocument = TableInfo.read(_db, "app_document");
        if (!_infoAppDocument.equals(_existingAppDocument)) {
          throw new IllegalStateException("Migration didn't properly handle app_document(com.evlara.tiku.common.Document).\n"
                  + " Expected:\n" + _infoAppDocument + "\n"
                  + " Found:\n" + _existingAppDocument);
        }
        // In app_exam, data is NOT NULL (true), unlike the nullable data column of exam_history.
        // Each check must follow its own table's declaration, not another table's column of the
        // same name.
        final HashMap<String, TableInfo.Column> _columnsAppExam = new HashMap<String, TableInfo.Column>(3);
        _columnsAppExam.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppExam.put("data", new TableInfo.Column("data", "TEXT", true, 0));
        _columnsAppExam.put("question_count", new TableInfo.Column("question_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppExam = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppExam = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppExam = new TableInfo("app_exam", _columnsAppExam, _foreignKeysAppExam, _indicesAppExam);
        final TableInfo _existingAppExam = TableInfo.read(_db, "app_exam");
        if (!_infoAppExam.equals(_existingAppExam)) {
          throw new IllegalStateException("Migration didn't properly handle app_exam(com.evlara.tiku.common.ExamLocal).\n"
                  + " Expected:\n" + _infoAppExam + "\n"
                  + " Found:\n" + _existingAppExam);
        }
        // app_exam_cache and app_exam_wrong both carry a paperId column, and in each it is TEXT
        // NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsAppExamCache = new HashMap<String, TableInfo.Column>(4);
        _columnsAppExamCache.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppExamCache.put("paperId", new TableInfo.Column("paperId", "TEXT", true, 0));
        _columnsAppExamCache.put("paperCount", new TableInfo.Column("paperCount", "INTEGER", true, 0));
        _columnsAppExamCache.put("paperName", new TableInfo.Column("paperName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppExamCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppExamCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppExamCache = new TableInfo("app_exam_cache", _columnsAppExamCache, _foreignKeysAppExamCache, _indicesAppExamCache);
        final TableInfo _existingAppExamCache = TableInfo.read(_db, "app_exam_cache");
        if (!_infoAppExamCache.equals(_existingAppExamCache)) {
          throw new IllegalStateException("Migration didn't properly handle app_exam_cache(com.evlara.tiku.common.ExamCache).\n"
                  + " Expected:\n" + _infoAppExamCache + "\n"
                  + " Found:\n" + _existingAppExamCache);
        }
        // app_exam_wrong has five NOT NULL columns with uuid as the key; qosId and uid are
        // required strings.
        final HashMap<String, TableInfo.Column> _columnsAppExamWrong = new HashMap<String, TableInfo.Column>(5);
        _columnsAppExamWrong.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppExamWrong.put("paperId", new TableInfo.Column("paperId", "TEXT", true, 0));
        _columnsAppExamWrong.put("qosId", new TableInfo.Column("qosId", "TEXT", true, 0));
        _columnsAppExamWrong.put("uid", new TableInfo.Column("uid", "TEXT", true, 0));
        _columnsAppExamWrong.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppExamWrong = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppExamWrong = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppExamWrong = new TableInfo("app_exam_wrong", _columnsAppExamWrong, _foreignKeysAppExamWrong, _indicesAppExamWrong);
        final TableInfo _existingAppExamWrong = TableInfo.read(_db, "app_exam_wrong");
        if (!_infoAppExamWrong.equals(_existingAppExamWrong)) {
          throw new IllegalStateException("Migration didn't properly handle app_exam_wrong(com.evlara.tiku.common.WrongSet).\n"
                  + " Expected:\n" + _infoAppExamWrong + "\n"
                  + " Found:\n" + _existingAppExamWrong);
        }
        // The key column here is k, at key position 1, and v is its required value. Together they
        // match the two-column CREATE statement for app_exam_config.
        final HashMap<String, TableInfo.Column> _columnsAppExamConfig = new HashMap<String, TableInfo.Column>(2);
        _columnsAppExamConfig.put("k", new TableInfo.Column("k", "TEXT", true, 1));
        _columnsAppExamConfig.put("v", new TableInfo.Column("v", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppExamConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppExamConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppExamConfig = new TableInfo("app_exam_config", _columnsAppExamConfig, _foreignKeysAppExamConfig, _indicesAppExamConfig);
        final TableInfo _existingAppExamConfig = TableInfo.read(_db, "app_exam_config");
        if (!_infoAppExamConfig.equals(_existingAppExamConfig)) {
          throw new IllegalStateException("Migration didn't properly handle app_exam_config(com.evlara.tiku.common.AppConfig).\n"
                  + " Expected:\n" + _infoAppExamConfig + "\n"
                  + " Found:\n" + _existingAppExamConfig);
        }
        // app_exam_memory has seven NOT NULL columns. sync, update_at and version are INTEGER;
        // uid, paper_id and increment_data are TEXT.
        final HashMap<String, TableInfo.Column> _columnsAppExamMemory = new HashMap<String, TableInfo.Column>(7);
        _columnsAppExamMemory.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppExamMemory.put("uid", new TableInfo.Column("uid", "TEXT", true, 0));
        _columnsAppExamMemory.put("paper_id", new TableInfo.Column("paper_id", "TEXT", true, 0));
        _columnsAppExamMemory.put("increment_data", new TableInfo.Column("increment_data", "TEXT", true, 0));
        _columnsAppExamMemory.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        _columnsAppExamMemory.put("update_at", new TableInfo.Column("update_at", "INTEGER", true, 0));
        _columnsAppExamMemory.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppExamMemory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppExamMemory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppExamMemory = new TableInfo("app_exam_memory", _columnsAppExamMemory, _foreignKeysAppExamMemory, _indicesAppExamMemory);
        final TableInfo _existingAppExamMemory = TableInfo.read(_db, "app_exam_memory");
        if (!_infoAppExamMemory.equals(_existingAppExamMemory)) {
          throw new IllegalStateException("Migration didn't properly handle app_exam_memory(com.evlara.tiku.common.ExamMemory).\n"
                  + " Expected:\n" + _infoAppExamMemory + "\n"
                  + " Found:\n" + _existingAppExamMemory);
        }
        // card_review has nine columns. content, cardId, sectionId and uid are nullable (false),
        // while the two counters, lastModify and synced are required.
        final HashMap<String, TableInfo.Column> _columnsCardReview = new HashMap<String, TableInfo.Column>(9);
        _columnsCardReview.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsCardReview.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsCardReview.put("cardId", new TableInfo.Column("cardId", "TEXT", false, 0));
        _columnsCardReview.put("sectionId", new TableInfo.Column("sectionId", "TEXT", false, 0));
        _columnsCardReview.put("rightCount", new TableInfo.Column("rightCount", "INTEGER", true, 0));
        _columnsCardReview.put("wrongCount", new TableInfo.Column("wrongCount", "INTEGER", true, 0));
        _columnsCardReview.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0));
        _columnsCardReview.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        _columnsCardReview.put("synced", new TableInfo.Column("synced", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardReview = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardReview = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardReview = new TableInfo("card_review", _columnsCardReview, _foreignKeysCardReview, _indicesCardReview);
        final TableInfo _existingCardReview = TableInfo.read(_db, "card_review");
        if (!_infoCardReview.equals(_existingCardReview)) {
          throw new IllegalStateException("Migration didn't properly handle card_review(com.evlara.tiku.model.CardReview).\n"
                  + " Expected:\n" + _infoCardReview + "\n"
                  + " Found:\n" + _existingCardReview);
        }
        // card_meta also has nine columns, but only title and uid are nullable. created_at and
        // update_at are stored as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsCardMeta = new HashMap<String, TableInfo.Column>(9);
        _columnsCardMeta.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsCardMeta.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCardMeta.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0));
        _columnsCardMeta.put("update_at", new TableInfo.Column("update_at", "INTEGER", true, 0));
        _columnsCardMeta.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsCardMeta.put("master", new TableInfo.Column("master", "INTEGER", true, 0));
        _columnsCardMeta.put("learned", new TableInfo.Column("learned", "INTEGER", true, 0));
        _columnsCardMeta.put("local", new TableInfo.Column("local", "INTEGER", true, 0));
        _columnsCardMeta.put("uid", new TableInfo.Column("uid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardMeta = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardMeta = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardMeta = new TableInfo("card_meta", _columnsCardMeta, _foreignKeysCardMeta, _indicesCardMeta);
        final TableInfo _existingCardMeta = TableInfo.read(_db, "card_meta");
        if (!_infoCardMeta.equals(_existingCardMeta)) {
          throw new IllegalStateException("Migration didn't properly handle card_meta(com.evlara.tiku.model.CardMeta).\n"
                  + " Expected:\n" + _infoCardMeta + "\n"
                  + " Found:\n" + _existingCardMeta);
        }
        // In app_trick_question, question and answer are required text and status is a required
        // integer.
        final HashMap<String, TableInfo.Column> _columnsAppTrickQuestion = new HashMap<String, TableInfo.Column>(4);
        _columnsAppTrickQuestion.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppTrickQuestion.put("question", new TableInfo.Column("question", "TEXT", true, 0));
        _columnsAppTrickQuestion.put("answer", new TableInfo.Column("answer", "TEXT", true, 0));
        _columnsAppTrickQuestion.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppTrickQuestion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppTrickQuestion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppTrickQuestion = new TableInfo("app_trick_question", _columnsAppTrickQuestion, _foreignKeysAppTrickQuestion, _indicesAppTrickQuestion);
        final TableInfo _existingAppTrickQuestion = TableInfo.read(_db, "app_trick_question");
        if (!_infoAppTrickQuestion.equals(_existingAppTrickQuestion)) {
          throw new IllegalStateException("Migration didn't properly handle app_trick_question(com.evlara.tiku.common.TrickQuestionLocal).\n"
                  + " Expected:\n" + _infoAppTrickQuestion + "\n"
                  + " Found:\n" + _existingAppTrickQuestion);
        }
        // app_res_version has only two columns: uuid as the key and an INTEGER NOT NULL version.
        final HashMap<String, TableInfo.Column> _columnsAppResVersion = new HashMap<String, TableInfo.Column>(2);
        _columnsAppResVersion.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsAppResVersion.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppResVersion = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppResVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppResVersion = new TableInfo("app_res_version", _columnsAppResVersion, _foreignKeysAppResVersion, _indicesAppResVersion);
        final TableInfo _existingAppResVersion = TableInfo.read(_db, "app_res_version");
        if (!_infoAppResVersion.equals(_existingAppResVersion)) {
          throw new IllegalStateException("Migration didn't properly handle app_res_version(com.evlara.tiku.common.ResourceVersion).\n"
                  + " Expected:\n" + _infoAppResVersion + "\n"
                  + " Found:\n" + _existingAppResVersion);
        }
        // exam_subject is the last table checked. Its five TEXT columns besides uuid are nullable,
        // while the two counts, paper_num and question_num, are INTEGER NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsExamSubject = new HashMap<String, TableInfo.Column>(8);
        _columnsExamSubject.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
        _columnsExamSubject.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsExamSubject.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0));
        _columnsExamSubject.put("parent_id", new TableInfo.Column("parent_id", "TEXT", false, 0));
        _columnsExamSubject.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0));
        _columnsExamSubject.put("parent_name", new TableInfo.Column("parent_name", "TEXT", false, 0));
        _columnsExamSubject.put("paper_num", new TableInfo.Column("paper_num", "INTEGER", true, 0));
        _columnsExamSubject.put("question_num", new TableInfo.Column("question_num", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamSubject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamSubject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamSubject = new TableInfo("exam_subject", _columnsExamSubject, _foreignKeysExamSubject, _indicesExamSubject);
        final TableInfo _existingExamSubject = TableInfo.read(_db, "exam_subject");
        if (!_infoExamSubject.equals(_existingExamSubject)) {
          throw new IllegalStateException("Migration didn't properly handle exam_subject(com.evlara.tiku.model.Subject).\n"
                  + " Expected:\n" + _infoExamSubject + "\n"
                  + " Found:\n" + _existingExamSubject);
        }
      }
    }, "92da77f04bfc71ac378e62d6bed11600", "25459c16456976cd89cd675407bdb64b");
    // A null context fails in build(), before any helper is built. The name is passed on unchecked.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whichever SupportSQLiteOpenHelper
    // implementation the builder was given receives the RoomOpenHelper as its callback. The caller
    // gets that helper back, not the RoomOpenHelper itself.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the tracker over all 18 entity table names. The tracker rejects an observer that names
   * a table missing from this list, so a new table has to be added here as well.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "exam_history","exam_history_meta","review_history","app_log","app_document","app_exam","app_exam_cache","app_exam_wrong","app_exam_config","app_exam_memory","card_review","card_meta","app_trick_question","app_res_version","exam_subject","word","todo_bean","count_down_task");
  }

  /**
   * Empties every entity table without dropping it, so the schema and room_master_table stay in
   * place. It must be called off the main thread; assertNotMainThread throws there.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Getting the writable database may first create or migrate the file if it has not been opened
    // yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All 18 deletes run in one transaction. If any fails, setTransactionSuccessful is skipped
      // and endTransaction rolls back every delete.
      super.beginTransaction();
      // Each DELETE has no WHERE clause and removes every row. The transaction is begun through
      // RoomDatabase, not the connection, so the invalidation tracker is synced before it starts.
      // With no foreign keys declared, the order of the 18 statements does not matter.
      _db.execSQL("DELETE FROM `exam_history`");
      _db.execSQL("DELETE FROM `exam_history_meta`");
      _db.execSQL("DELETE FROM `review_history`");
      _db.execSQL("DELETE FROM `app_log`");
      _db.execSQL("DELETE FROM `app_document`");
      _db.execSQL("DELETE FROM `app_exam`");
      _db.execSQL("DELETE FROM `app_exam_cache`");
      _db.execSQL("DELETE FROM `app_exam_wrong`");
      _db.execSQL("DELETE FROM `app_exam_config`");
      _db.execSQL("DELETE FROM `app_exam_memory`");
      _db.execSQL("DELETE FROM `card_review`");
      _db.execSQL("DELETE FROM `card_meta`");
      _db.execSQL("DELETE FROM `app_trick_question`");
      _db.execSQL("DELETE FROM `app_res_version`");
      _db.execSQL("DELETE FROM `exam_subject`");
      _db.execSQL("DELETE FROM `word`");
      _db.execSQL("DELETE FROM `todo_bean`");
      _db.execSQL("DELETE FROM `count_down_task`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded. RoomDatabase.endTransaction also asks the
      // invalidation tracker to refresh once the outermost transaction has ended, so observers of
      // the cleared tables learn of the change.
      super.endTransaction();
      // The checkpoint copies pages held in the write-ahead log back into the main file. It is
      // issued as a query and its cursor closed at once, because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM is issued only outside a transaction.
      if (!_db.inTransaction()) {
        // SQLite refuses VACUUM inside a transaction. If the caller already held an outer
        // transaction, endTransaction above closed only the nested one, inTransaction stays true,
        // and the file is left uncompacted. Otherwise VACUUM rebuilds the file and releases the
        // space the deletes freed.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The first check reads the volatile field without locking, so
   * once the DAO exists later calls never block. Otherwise the lock on this database object is
   * taken and the field is checked again, because another thread may have built it while this one
   * waited.
   */
  @Override
  public ExamHistoryDao examHistoryDao() {
    if (_examHistoryDao != null) {
      return _examHistoryDao;
    } else {
      synchronized(this) {
        // This second check under the lock is needed because two threads that both saw null would
        // otherwise each construct a DAO, and one would overwrite the other.
        if(_examHistoryDao == null) {
          _examHistoryDao = new ExamHistoryDao_Impl(this);
        }
        // Returning inside the synchronized block means the caller gets whichever instance was
        // stored, whether this call built it or a racing call did.
        return _examHistoryDao;
      }
    }
  }

  /**
   * Uses the same double-checked pattern for _examHistoryMetaDao, so every call on this database
   * returns one shared object.
   */
  @Override
  public ExamHistoryMetaDao examHistoryMetaDao() {
    if (_examHistoryMetaDao != null) {
      return _examHistoryMetaDao;
    } else {
      synchronized(this) {
        if(_examHistoryMetaDao == null) {
          _examHistoryMetaDao = new ExamHistoryMetaDao_Impl(this);
        }
        return _examHistoryMetaDao;
      }
    }
  }

  /**
   * Every getter synchronizes on this same database object, so first-time construction of
   * different DAOs happens one at a time. After that, the unlocked read serves each call.
   */
  @Override
  public AppLogDao appLogDao() {
    if (_appLogDao != null) {
      return _appLogDao;
    } else {
      synchronized(this) {
        if(_appLogDao == null) {
          _appLogDao = new AppLogDao_Impl(this);
        }
        return _appLogDao;
      }
    }
  }

  /**
   * Once _examLocalDao is set, only the volatile read runs; the lock is taken just for the first
   * construction.
   */
  @Override
  public ExamLocalDao examLocalDao() {
    if (_examLocalDao != null) {
      return _examLocalDao;
    } else {
      synchronized(this) {
        if(_examLocalDao == null) {
          _examLocalDao = new ExamLocalDao_Impl(this);
        }
        return _examLocalDao;
      }
    }
  }

  /**
   * Builds ExamCacheDao_Impl once, passing this database to its constructor, and then returns that
   * cached instance.
   */
  @Override
  public ExamCacheDao examCacheDao() {
    if (_examCacheDao != null) {
      return _examCacheDao;
    } else {
      synchronized(this) {
        if(_examCacheDao == null) {
          _examCacheDao = new ExamCacheDao_Impl(this);
        }
        return _examCacheDao;
      }
    }
  }

  /**
   * The cache lives in this object, so a second AppDatabase_Impl instance builds its own
   * AppConfigDao_Impl rather than sharing this one.
   */
  @Override
  public AppConfigDao appConfigDao() {
    if (_appConfigDao != null) {
      return _appConfigDao;
    } else {
      synchronized(this) {
        if(_appConfigDao == null) {
          _appConfigDao = new AppConfigDao_Impl(this);
        }
        return _appConfigDao;
      }
    }
  }

  /**
   * Two threads racing on the first call still end up with a single ExamMemoryDao_Impl, because
   * the field is rechecked under the lock before construction.
   */
  @Override
  public ExamMemoryDao examMemoryDao() {
    if (_examMemoryDao != null) {
      return _examMemoryDao;
    } else {
      synchronized(this) {
        if(_examMemoryDao == null) {
          _examMemoryDao = new ExamMemoryDao_Impl(this);
        }
        return _examMemoryDao;
      }
    }
  }

  /**
   * A call made while another thread is constructing any DAO under this lock waits for it, then
   * finds _cardReviewDao set or builds it.
   */
  @Override
  public CardReviewDao cardReviewDao() {
    if (_cardReviewDao != null) {
      return _cardReviewDao;
    } else {
      synchronized(this) {
        if(_cardReviewDao == null) {
          _cardReviewDao = new CardReviewDao_Impl(this);
        }
        return _cardReviewDao;
      }
    }
  }

  /**
   * The lazy pattern here means no CardMetaDao_Impl exists until something first asks for it.
   */
  @Override
  public CardMetaDao cardMetaDao() {
    if (_cardMetaDao != null) {
      return _cardMetaDao;
    } else {
      synchronized(this) {
        if(_cardMetaDao == null) {
          _cardMetaDao = new CardMetaDao_Impl(this);
        }
        return _cardMetaDao;
      }
    }
  }

  /**
   * This follows the same lazy single-instance rule: _trickQuestionDao is written at most once,
   * while the lock is held.
   */
  @Override
  public TrickQuestionDao trickQuestionDao() {
    if (_trickQuestionDao != null) {
      return _trickQuestionDao;
    } else {
      synchronized(this) {
        if(_trickQuestionDao == null) {
          _trickQuestionDao = new TrickQuestionDao_Impl(this);
        }
        return _trickQuestionDao;
      }
    }
  }

  /**
   * A non-null _resourceVersionDao is returned without locking. The volatile write made under the
   * lock is what lets this read see a fully built object.
   */
  @Override
  public ResourceVersionDao resourceVersionDao() {
    if (_resourceVersionDao != null) {
      return _resourceVersionDao;
    } else {
      synchronized(this) {
        if(_resourceVersionDao == null) {
          _resourceVersionDao = new ResourceVersionDao_Impl(this);
        }
        return _resourceVersionDao;
      }
    }
  }

  /**
   * Built on first request and reused for every later call. The unlocked path never writes the
   * field.
   */
  @Override
  public SubjectDao subjectDao() {
    if (_subjectDao != null) {
      return _subjectDao;
    } else {
      synchronized(this) {
        if(_subjectDao == null) {
          _subjectDao = new SubjectDao_Impl(this);
        }
        return _subjectDao;
      }
    }
  }

  /**
   * _wordCardDao is assigned only inside the synchronized block, after a recheck, so at most one
   * WordCardDao_Impl is ever built per database.
   */
  @Override
  public WordCardDao wordCardDao() {
    if (_wordCardDao != null) {
      return _wordCardDao;
    } else {
      synchronized(this) {
        if(_wordCardDao == null) {
          _wordCardDao = new WordCardDao_Impl(this);
        }
        return _wordCardDao;
      }
    }
  }

  /**
   * This first call contends for the same lock as the other fifteen getters. Once the instance
   * exists, calls return without taking the lock.
   */
  @Override
  public TodoBeanDao todoBeanDao() {
    if (_todoBeanDao != null) {
      return _todoBeanDao;
    } else {
      synchronized(this) {
        if(_todoBeanDao == null) {
          _todoBeanDao = new TodoBeanDao_Impl(this);
        }
        return _todoBeanDao;
      }
    }
  }

  /**
   * The same rule applies here: a volatile fast path, a locked recheck, and at most one
   * CountDownTaskDao_Impl per database object.
   */
  @Override
  public CountDownTaskDao countDownTaskDao() {
    if (_countDownTaskDao != null) {
      return _countDownTaskDao;
    } else {
      synchronized(this) {
        if(_countDownTaskDao == null) {
          _countDownTaskDao = new CountDownTaskDao_Impl(this);
        }
        return _countDownTaskDao;
      }
    }
  }

  /**
   * This last getter covers the DAO for the pageId-keyed review data and behaves like the rest,
   * returning one instance created lazily under this object's lock.
   */
  @Override
  public ReviewHistoryDao reviewHistoryDao() {
    if (_reviewHistoryDao != null) {
      return _reviewHistoryDao;
    } else {
      synchronized(this) {
        if(_reviewHistoryDao == null) {
          _reviewHistoryDao = new ReviewHistoryDao_Impl(this);
        }
        return _reviewHistoryDao;
      }
    }
  }
}
