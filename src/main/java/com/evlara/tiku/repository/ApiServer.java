/*
 * Declares the app's backend HTTP endpoints as a Retrofit interface. Each method describes one
 * request and returns a Call that has not run yet. Every method except analysis decodes its body
 * into BaseResp wrapping the payload type; analysis returns the raw stream. Paths that begin with
 * "/" resolve against the root of the configured base URL, while methods given a full URL fetch
 * static JSON index files from a separate host whatever the base URL is. Reads marked max-age=0
 * ask caches for a fresh answer, and those marked max-age=600 accept a cached copy up to ten
 * minutes old.
 */
package com.evlara.tiku.repository;

import com.evlara.tiku.common.AppLog;
import com.evlara.tiku.common.TrickQuestionLocal;
import com.evlara.tiku.model.Article;
import com.evlara.tiku.model.BaseResp;
import com.evlara.tiku.model.CardMetaResp;
import com.evlara.tiku.model.CardReview;
import com.evlara.tiku.model.Category;
import com.evlara.tiku.model.CheckInModel;
import com.evlara.tiku.model.CollectionList;
import com.evlara.tiku.model.Comment;
import com.evlara.tiku.model.ConfigUpgrade;
import com.evlara.tiku.model.Document;
import com.evlara.tiku.model.DocumentType;
import com.evlara.tiku.model.Exam;
import com.evlara.tiku.model.GameInfo;
import com.evlara.tiku.model.Gold;
import com.evlara.tiku.model.HomeGroup;
import com.evlara.tiku.model.Note;
import com.evlara.tiku.model.Paper;
import com.evlara.tiku.model.PaperResponse;
import com.evlara.tiku.model.PayOrder;
import com.evlara.tiku.model.Report;
import com.evlara.tiku.model.ReportCategory;
import com.evlara.tiku.model.ReqExamMemory;
import com.evlara.tiku.model.ReqPaperSelect;
import com.evlara.tiku.model.ReviewQuestion;
import com.evlara.tiku.model.Scene;
import com.evlara.tiku.model.SceneComment;
import com.evlara.tiku.model.SceneReply;
import com.evlara.tiku.model.Subject;
import com.evlara.tiku.model.User;
import com.evlara.tiku.model.UserMeta;
import com.evlara.tiku.model.WordCard;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

/**
 * Retrofit generates the implementation, so renaming a path, a field key or a query key here
 * changes the request the server receives.
 */
public interface ApiServer {

    // User

    /**
     * 检查手机号
     * @return BaseResp
     */
    @GET("/api/v1/user/checkPhone")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<String>> checkPhone();


    /**
     * 绑定手机号
     * @return 手机号
     */
    @POST("/api/v1/user/bindPhone")
    @FormUrlEncoded
    Call<BaseResp<String>> bindPhone(@Field("phone") String phone);

    /**
     * 检查验证码
     * @return BaseResp
     */
    @POST("/api/v1/user/validatePhone")
    @FormUrlEncoded
    Call<BaseResp<String>> validatePhone(@Field("phone") String phone);


    /**
     *
     * @param uid uid
     * @param pageIndex 页码index
     * @return 关注列表
     */
    @GET("/api/v1/user/focusList")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<User>>> FetchFocusList(@Query("uid") String uid,
                                              @Query("focus_type") int followType,
                                              @Query("page") int pageIndex);

    /**
     * The DELETE carries the from_uid/to_uid pair as query parameters because it has no form body;
     * AddFocus below sends the same pair form-encoded to the same path.
     */
    @DELETE("/api/v1/user/focus")
    Call<BaseResp<Boolean>> DeleteFocus(@Query("from_uid") String from_uid,
                                       @Query("to_uid") String to_uid);

    @POST("/api/v1/user/focus")
    @FormUrlEncoded
    Call<BaseResp<Boolean>> AddFocus(@Field("from_uid") String from_uid,
                                    @Field("to_uid") String to_uid);

    /**
     * max-age=0 keeps a cached answer from hiding a follow state that AddFocus or DeleteFocus has
     * just changed.
     */
    @GET("/api/v1/user/focused")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Boolean>> CheckIfFocused(@Query("from_uid") String from_uid,
                                       @Query("to_uid") String to_uid);

    @GET("/api/v1/user/info")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<User>> fetchUserByUid(@Query("uid") String uid);

    /**
     * word card
     */
    // 获取card
    @GET("https://assets.quizbank.example/app/knowledge/index.json")
    Call<BaseResp<CardMetaResp>> loadKnowledgeList();

    /**
     * The boolean is written into the query string as "true" or "false".
     */
    @GET("/api/v1/topicKnowledge/listWithMe")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<CardMetaResp>> fetchCardList(@Query("onlyMe") boolean onlyMe);

    // 删除card
    @DELETE("/api/v1/topicKnowledge/{id}")
    Call<BaseResp<String>> deleteKnowledge(@Path("id") String id);

    // 分享或详情页获取card
    @GET("/api/v1/topicKnowledge/detail")
    Call<BaseResp<WordCard>> fetchKnowledge(@Query("uuid") String uuid);

    /**
     * review
     */
    // 同步记忆曲线信息
    @POST("/api/v1/knowledgeHistory/append")
    Call<BaseResp<String>> syncKnowledgeHistory(@Body CardReview card);

    /**
     * Retrofit URL-encodes path values by default, so a "/" inside cardId is sent as %2F and
     * cannot add a path segment.
     */
    @DELETE("/api/v1/knowledgeHistory/{cardId}")
    Call<BaseResp<String>> deleteKnowledgeHistory(@Path("cardId") String cardId);

    // 获取卡片所有的记忆信息
    @GET("/api/v1/knowledgeHistory/list/{cardId}")
    Call<BaseResp<List<CardReview>>> obtainAllHistory(@Path("cardId") String cardId);

    // 推荐卡片
    @GET("/api/v1/homepage/dailyReview")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<ReviewQuestion>>> findReviewQuestionRandom();



    // 问答机器人
    @POST("/api/v1/question/analysis")
    @FormUrlEncoded
    @Streaming
    Call<ResponseBody> analysis(@Field("questionId") String question);

    // 签到
    @POST("/api/v1/user/checkIn")
    @FormUrlEncoded
    Call<BaseResp<CheckInModel>> checkIn(@Field("uid") String uid, @Field("date")int date);

    // 获取签到列表
    @GET("/api/v1/user/checkInAll/{uid}")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<CheckInModel>>> fetchCheckInDays(@Path("uid") String uid);

    // 获取今日是否签到
    @GET("/api/v1/user/checkIn/{uid}/{date}")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Boolean>> hasCheckIn(@Path("uid") String uid, @Path("date") int date);

    /***
     * 试卷相关
     */
    // 获取科目列表
    @GET("https://assets.quizbank.example/app/subject/index.json")
    Call<BaseResp<List<Subject>>> loadSubjectList();

    /**
     * The id fills the {id} segment, and the response is decoded as a single Category.
     */
    @GET("/api/v1/subject/{id}")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Category>> fetchSubject(@Path("id") String id);

    /**
     * The argument named subjectId fills {id}. Because `all` is a primitive int, only_select is
     * always sent, including when it is 0.
     */
    @GET("/api/v1/category/{id}")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Category>>> fetchCategory(@Path("id") String subjectId, @Query("only_select") int all);

    // 获取试卷列表
    @GET("https://assets.quizbank.example/app/paperList/{categoryId}/index.json")
    @Headers("Cache-Control: max-age=600")
    Call<BaseResp<PaperResponse>> fetchPaperListByCategoryIdCos(@Path("categoryId") String categoryId);

    /**
     * The caller supplies the Cache-Control value, for example "max-age=0" to force a fresh list.
     * Retrofit leaves out a null header, and the query key is categoryId even though the parameter
     * is named subjectId.
     */
    @GET("/api/v1/paper/list")
    Call<BaseResp<PaperResponse>> fetchPaperListByCategoryId(@Header("Cache-Control") String maxAge,
                                                            @Query("categoryId") String subjectId);

    // 分享单个试卷
    @GET("/api/v1/paper/query2")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Exam>> fetchExam(@Query("uuid") String uuid, @Query("disableDetail") int disableDetail);

    // 删除试卷
    @DELETE("/api/v1/paper/delete")
    Call<BaseResp<String>> deletePaper(@Query("uuid") String uuid);

    // 做过的试卷
    @GET("/api/v1/paper/histories")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Paper>>> fetchPaperHistories(@Query("uid") String uid, @Query("categoryId") String categoryId);

    /**
     * Retrofit leaves out null String query values, so a caller can skip uid, paperName, category,
     * uuid or qid by passing null, but detail and zhenti are always sent, even as 0.
     */
    @GET("/api/v1/paper/query")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Paper>>> searchPaper(@Query("uid") String uid, @Query("paperName") String paperName,
                                           @Query("category") String category,
                                           @Query("detail") int detail,
                                           @Query("uuid") String uuid,
                                           @Query("zhenti") int isZhenti,
                                           @Query("qid") String qid);

    // 综合解析信息
    @GET("/api/v1/note/list")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Note>>> fetchNoteList(
            @Query("uid") String uid,
            @Query("page") int page,
            @Query("access") int access,
            @Query("hot") boolean onlyHot,
            @Query("special") boolean onlySpecial
    );

    /**
     * Results are paged by the page index, with the search text sent under key.
     */
    @GET("/api/v1/note/search")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Note>>> searchNote(
            @Query("key") String key,
            @Query("page") int page
    );

    /***
     * 综合解析相关
     */
    // 获取note
    @GET("/api/v1/note/")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Note>> fetchNote(@Query("id") String id, @Query("uid") String uid, @Query("qid") String qid);


    /**
     * The Note is serialized into the request body by the converter configured on Retrofit, and
     * the server returns the stored Note.
     */
    @POST("/api/v1/note/")
    Call<BaseResp<Note>> CreateNote(@Body Note note);

    /**
     * uid, id and opt travel as form fields, and opt is always present because it is a primitive
     * int.
     */
    @POST("/api/v1/note/praise")
    @FormUrlEncoded
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Boolean>> praiseNote(
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("opt") int opt
    );

    /**
     * Comments are listed per note_id and paged by the page index.
     */
    @GET("/api/v1/note/comment")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Comment>>> FetchNoteCommentList(@Query("note_id") String note_id, @Query("page") int page);

    /**
     * The Comment object is sent as the request body.
     */
    @POST("/api/v1/note/comment")
    Call<BaseResp<Comment>> CreateNoteComment(@Body Comment comment);

    /**
     * The comment to delete is chosen only by its uuid query value.
     */
    @DELETE("/api/v1/note/comment")
    Call<BaseResp<Boolean>> DeleteNoteComment(@Query("uuid") String uuid);

    /**
     * The note id goes into the path, unlike the comment delete above, which takes a query value.
     */
    @DELETE("/api/v1/note/del/{id}")
    Call<BaseResp<String>> DeleteNote(@Path("id") String id);

    /***
     * 场景情景用法相关
     */
    // 场景列表
    @GET("/api/v1/scene/list")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Scene>>> fetchSceneList();

    // 特殊场景通过id
    @GET("/api/v1/scene/special")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Scene>> fetchSpecialScene(@Query("uuid") String uuid);


    /**
     * Comments are listed by a uuid and page index, and max-age=0 asks for a fresh page.
     */
    @GET("/api/v1/sceneComment/list")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<SceneComment>>> fetchSceneCommentList(@Query("uuid") String uuid, @Query("page") int page);

    /**
     * Replies are paged in the same way as comments, keyed by a uuid.
     */
    @GET("/api/v1/sceneReply/list")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<SceneReply>>> fetchSceneReplyList(@Query("uuid") String uuid, @Query("page") int page);

    /**
     * The SceneComment is sent as the JSON body, and the server returns the created comment.
     */
    @POST("/api/v1/sceneComment/publish")
    Call<BaseResp<SceneComment>> publishSceneComment(@Body SceneComment comment);

    /**
     * The SceneReply is sent as the body, and the server returns the created reply.
     */
    @POST("/api/v1/sceneReply/publish")
    Call<BaseResp<SceneReply>> publishSceneReply(@Body SceneReply reply);

    /**
     * Deleting a comment sends both sceneId and uuid, while deleting a reply below sends only
     * uuid.
     */
    @DELETE("/api/v1/sceneComment/")
    Call<BaseResp<String>> deleteSceneComment( @Query("sceneId") String sceneId, @Query("uuid") String uuid);

    /**
     * The reply is chosen by its uuid alone.
     */
    @DELETE("/api/v1/sceneReply/")
    Call<BaseResp<String>> deleteSceneReply(@Query("uuid") String uuid);


    /**
     * The boxed Integer type lets a caller pass null, which leaves the type field out of the form.
     */
    @POST("/api/v1/paper/collection")
    @FormUrlEncoded
    Call<BaseResp<Boolean>> collectionQuestion(
            @Field("examId") String examId,
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type") Integer type
    );

    /**
     * The same four values as collectionQuestion are sent as query parameters, because a DELETE
     * here has no form body.
     */
    @DELETE("/api/v1/paper/collection")
    Call<BaseResp<Boolean>> deleteCollectionQuestion(
            @Query("uid") String uid,
            @Query("examId") String examId,
            @Query("id") String id,
            @Query("type") Integer type
    );

    /**
     * Saved items are paged per uid and type, and both int values are always sent.
     */
    @GET("/api/v1/paper/collectionList")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<CollectionList>>> fetchPaperCustom(
            @Query("uid") String uid,
            @Query("type") int type,
            @Query("page") int page
    );

    /**
     * The payload is a plain list of strings for one examId, uid and type.
     */
    @GET("/api/v1/paper/collections")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<String>>> fetchCollectionsByPaperId(
            @Query("uid") String uid,
            @Query("examId") String examId,
            @Query("type") int type
    );

    /***
     * 考试记忆数据用
     */
    @GET("/api/v1/paper/sync_memory")
    Call<BaseResp<List<ReqExamMemory>>> syncExamHistoryMeta(@Query("paperId") String paperId, @Query("lastSyncTime") long timestamp);

    /**
     * One ReqExamMemory goes up as the body. The GET above pulls records for a paper and passes
     * lastSyncTime as a long.
     */
    @POST("/api/v1/log/exam_memory")
    Call<BaseResp<String>> syncExamMemory(@Body ReqExamMemory memory);

    /**
     * The server returns one value as a String for the given key.
     */
    @GET("/api/v1/user/meta")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<String>> findUserMeta(@Query("key") String key);

    /**
     * The server returns every UserMeta entry in one list, without paging.
     */
    @GET("/api/v1/user/allMeta")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<UserMeta>>> findAllUserMeta();

    /**
     * This shares its path with findUserMeta but uses POST, sending key and value as form fields.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/meta")
    Call<BaseResp<String>> saveUserMeta(@Field("key") String key, @Field("value") String value);

    /**
     * 考试相关
     */
    @POST("/api/v1/homepage/selectPaper")
    Call<BaseResp<String>> selectPaper(@Body ReqPaperSelect req);

    /**
     * The whole list is sent as one body array. AppLog is also a Room entity in AppDatabase, so
     * the same class is stored locally and uploaded.
     */
    @POST("/api/v1/log/")
    Call<BaseResp<Boolean>> uploadLog(@Body List<AppLog> logs);

    /**
     * start and end are boxed Longs, so passing null leaves that bound out of the query.
     */
    @GET("/api/v1/log/{uid}")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<AppLog>>> syncLog(
            @Path("uid") String uid,
            @Query("start") Long start,
            @Query("end") Long end);

    /**
     * The server returns the created PayOrder for the given plainId.
     */
    @FormUrlEncoded
    @POST("/api/v1/order/create")
    Call<BaseResp<PayOrder>> createPayOrder(@Field("plainId") String plainId);

    /**
     * The state is looked up by the orderId query value.
     */
    @GET("/api/v1/order/state")
    Call<BaseResp<PayOrder>> getPayOrderState(@Query("orderId") String orderId);

    /***
     * star图书馆
     */
    @GET("https://assets.quizbank.example/web/relax/trickQuestion/index.json")
    Call<BaseResp<List<TrickQuestionLocal>>> loadTrickQuestions();

    /**
     * The full URL ignores the base URL, and no Cache-Control header is set here.
     */
    @GET("https://assets.quizbank.example/web/game/index.json")
    Call<BaseResp<List<GameInfo>>> loadGameList();

    /**
     * The User is sent as the body, and the updated User comes back.
     */
    @POST("/api/v1/user/modify")
    Call<BaseResp<User>> edit(@Body User user);

    /**
     * All ids travel in one form field, so the caller must pack several ids into a single string.
     */
    @FormUrlEncoded
    @POST("/api/v1/category/")
    Call<BaseResp<String>> updateCategory(@Field("uid") String uid, @Field("ids") String ids);


    /**
     * max-age=600 accepts a cached category list up to ten minutes old.
     */
    @GET("/api/v1/report")
    @Headers("Cache-Control: max-age=600")
    Call<BaseResp<List<ReportCategory>>> fetchReportCategory(@Query("id") int id);

    /**
     * The Report is sent as the JSON body, and the server returns a String.
     */
    @POST("/api/v1/report/create")
    Call<BaseResp<String>> createReport(@Body Report report);

    /**
     * As with fetchPaperListByCategoryId, the caller chooses the Cache-Control value for the
     * static home index.
     */
    @GET("https://assets.quizbank.example/app/home/index.json")
    Call<BaseResp<HomeGroup>> fetchHomePage(@Header("Cache-Control") String maxAge);

    /**
     * The RequestBody is passed through as given, so the caller sets its content type. The path
     * sits outside /api/v1 on the same base host.
     */
    @POST("/wtz-upload/file")
    Call<BaseResp<String>> uploadFile(@Body RequestBody body);

    /***
     * 文档
     */
    @GET("/api/v1/document/type")
    @Headers("Cache-Control: max-age=600")
    Call<BaseResp<List<DocumentType>>> fetchDocumentType();

    /**
     * type, category and page are primitives and are always sent; key and uid are left out when
     * null.
     */
    @GET("/api/v1/document/list")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Document>>> fetchDocument(@Query("type") int typeId,
                                                 @Query("category") int categoryId,
                                                 @Query("page") int page,
                                                 @Query("key") String keyWord,
                                                 @Query("uid") String uid);

    /**
     * The Document object is serialized as the request body.
     */
    @POST("/api/v1/document/")
    Call<BaseResp<String>> uploadDocument(@Body Document document);

    /**
     * Deletion sends both the document uuid and the caller's uid.
     */
    @DELETE("/api/v1/document/")
    Call<BaseResp<String>> DeleteDocument(@Query("uuid") String uuid, @Query("uid") String uid);

    /***
     * 积分
     */
    @GET("/api/v1/gold/count")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<Integer>> fetchGoldCount(@Query("uid") String uid);

    /**
     * Gold history is paged per uid, and max-age=0 asks for fresh data.
     */
    @GET("/api/v1/gold/history")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Gold>>> fetchGoldHistory(@Query("uid") String uid, @Query("page") int page);

    /***
     * 文章
     */
    @GET("/api/v1/article/detail")
    Call<BaseResp<Article>> fetchArticleByUuid(@Query("uuid") String uuid);

    /**
     * Articles are listed per category string and paged by the page index.
     */
    @GET("/api/v1/article/list")
    @Headers("Cache-Control: max-age=0")
    Call<BaseResp<List<Article>>> fetchArticles(@Query("category") String category, @Query("page") int page);

    /**
     * A POST with the note id returns the share URL as a String.
     */
    @FormUrlEncoded
    @POST("/api/v1/config/obtainNoteShareUrl")
    Call<BaseResp<String>> obtainNoteShareUrl(@Field("id") String id);

    /**
     * The version index is read from the static host and may be served from a cache up to ten
     * minutes old.
     */
    @GET("https://assets.quizbank.example/app/version/index.json")
    @Headers("Cache-Control: max-age=600")
    Call<BaseResp<ConfigUpgrade>> fetchAppUpgrade();

    // 用户
    @FormUrlEncoded
    @POST("/api/v1/user/loginThirdParty")
    Call<BaseResp<User>> loginThirdParty(@Field("openid") String openid,
                              @Field("nickname") String nickname,
                              @Field("avatar") String avatar,
                              @Field("platform") String platform
    );

    /**
     * The account and password go in the form body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/login")
    Call<BaseResp<User>> login(@Field("account") String account,
                              @Field("password") String password);

    @POST("/api/v1/user/logout")
    Call<BaseResp<String>> logout();


    /**
     * The account and password are sent as form fields, and the server answers with a String.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/register")
    Call<BaseResp<String>> register(@Field("account") String account,
                              @Field("password") String password);


    /**
     * Only the email field is sent.
     */
    @FormUrlEncoded
    @POST("/api/v1/user/forgetPassword")
    Call<BaseResp<String>> forgetPassword(@Field("email") String email);

}
