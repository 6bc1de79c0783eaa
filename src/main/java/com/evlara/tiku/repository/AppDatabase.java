/*
 * Defines the app's local Room database and hands out one shared instance of it. The instance is
 * built lazily on the first get call, using double-checked locking. The no-argument get uses the
 * application context held in App.ctx. Callers reach the tables through the abstract DAO getters,
 * which Room implements.
 */
package com.evlara.tiku.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.evlara.tiku.common.AppConfig;
import com.evlara.tiku.common.AppLog;
import com.evlara.tiku.common.ExamLocal;
import com.evlara.tiku.common.ExamMemory;
import com.evlara.tiku.common.ResourceVersion;
import com.evlara.tiku.common.TrickQuestionLocal;
import com.evlara.tiku.model.CardMeta;
import com.evlara.tiku.model.CardReview;
import com.evlara.tiku.model.Exam;
import com.evlara.tiku.model.ExamHistory;
import com.evlara.tiku.model.ExamHistoryMeta;
import com.evlara.tiku.model.LocalTypeConverters;
import com.evlara.tiku.model.Subject;
import com.evlara.tiku.model.dao.AppConfigDao;
import com.evlara.tiku.model.dao.AppLogDao;
import com.evlara.tiku.model.dao.CardMetaDao;
import com.evlara.tiku.model.dao.CardReviewDao;
import com.evlara.tiku.model.dao.CountDownTaskDao;
import com.evlara.tiku.model.dao.ExamCacheDao;
import com.evlara.tiku.model.dao.ExamHistoryDao;
import com.evlara.tiku.model.dao.ExamHistoryMetaDao;
import com.evlara.tiku.model.dao.ExamLocalDao;
import com.evlara.tiku.model.dao.ExamMemoryDao;
import com.evlara.tiku.model.dao.ResourceVersionDao;
import com.evlara.tiku.model.dao.ReviewHistoryDao;
import com.evlara.tiku.model.dao.SubjectDao;
import com.evlara.tiku.model.dao.TodoBeanDao;
import com.evlara.tiku.model.dao.TrickQuestionDao;
import com.evlara.tiku.model.dao.WordCardDao;
import com.evlara.tiku.ui.App;

/**
 * Each listed entity becomes a table. Version 25 must be raised whenever an entity changes. With
 * exportSchema false, no schema file is written.
 */
@Database(entities = {
        // sqlite
        Subject.class,
        ExamHistory.class,
        ExamHistoryMeta.class,
        ExamMemory.class,
        Exam.class,
        AppConfig.class,
        CardMeta.class,
        ResourceVersion.class,
        AppLog.class,// 日志相关数据
        CardReview.class, // 记忆数据
        TrickQuestionLocal.class,
        ExamLocal.class
}, version = 25, exportSchema = false)
@TypeConverters({LocalTypeConverters.class})
public abstract class AppDatabase extends RoomDatabase {
    // Room generates the body of each abstract DAO getter.
    public abstract SubjectDao subjectDao();
    public abstract ExamHistoryDao examHistoryDao();
    public abstract ExamHistoryMetaDao examHistoryMetaDao();
    public abstract ExamMemoryDao examMemoryDao();
    public abstract ExamCacheDao examCacheDao();
    public abstract AppConfigDao appConfigDao();
    public abstract CardMetaDao cardMetaDao();
    public abstract ResourceVersionDao resourceVersionDao();
    public abstract AppLogDao appLogDao();
    public abstract CardReviewDao cardReviewDao();
    public abstract ExamLocalDao examLocalDao();
    public abstract TrickQuestionDao trickQuestionDao();
    public abstract WordCardDao wordCardDao();
    public abstract TodoBeanDao todoBeanDao();
    public abstract CountDownTaskDao countDownTaskDao();
    public abstract ReviewHistoryDao reviewHistoryDao();


    // volatile makes the fully built instance visible to threads that read it outside the lock.
    private static volatile AppDatabase sInstance;

    // App.ctx is read only while the database has not yet been built.
    public static AppDatabase get() {
        return get(App.ctx);
    }

    public static AppDatabase get(@NonNull Context context) {
        // This first check skips the lock once the instance exists.
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                // The second check stops two threads that both passed the first check from
                // building two databases.
                if (sInstance == null) {
                    // The application context keeps the database from holding on to a short-lived
                    // Context. allowMainThreadQueries disables Room's main-thread check. When the
                    // version changes without a Migration, all tables are dropped and recreated,
                    // so locally stored rows are lost.
                    sInstance = Room.databaseBuilder(context.getApplicationContext(),
                                    AppDatabase.class, "db_tk.sqlite")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        // Every caller receives the same instance, and a later context argument is ignored.
        return sInstance;
    }
}
