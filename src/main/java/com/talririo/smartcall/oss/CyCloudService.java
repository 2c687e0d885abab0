package com.talririo.smartcall.oss;

import com.talririo.smartcall.entity.OssActivityInfo;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 云存服务接口
 */
public interface CyCloudService {

    /**
     * 获取账户和设备对应关联的token等信息.
     */
    @POST("oss/v2/get_login_info")
    Observable<ApiResult<CloudInfo>> getCloudInofRx(@Body RequestBody body);

    /**
     * login_with_sign登录接口(同步形式).
     *
     * @param body 登录请求体
     */
    @Deprecated
    @POST("oss/v3/login_with_sign")
    Call<ResponseBody> login(@Body RequestBody body);

    /**
     * login网络接口的rx形式.
     *
     * @param body 登录请求体
     */
    @POST("oss/v3/login_with_sign")
    Observable<ApiResult<CloudToken>> loginRx(@Body RequestBody body);

    /**
     * AI服务登录, 获取token.
     *
     * @param body 登录请求体
     */
    @POST("/oss/v2/ai_service_login")
    Observable<ApiResult<CloudToken>> loginAiRx(@Body RequestBody body);

    /**
     * 获取云存活动
     *
     * @param act   活动类型
     * @param token 令牌
     */
    @POST("oss/v1/oss_activity_list")
    Observable<OssActivityInfo> getActiityList(@Query("act") String act, @Query("token") String token);


    /**
     * 通过指定sn查询是否开启
     *
     * @param vid     设备vid
     * @param account 用户账号
     * @param sn      设备sn
     */
    @GET("oss/v1/is_open_oss?")
    Observable<String> getState(@Query("vid") String vid, @Query("account") String account, @Query("sn") String sn);

    /**
     * 获取OSS开关
     * 与当前的设备sn，用户account有关系
     *
     * @param account   用户账号
     * @param sn        设备sn
     * @param token     鉴权
     */
    @GET("oss/v1/oss_open_status")
    Observable<ApiResult<CloudStatus>> getOssOpenStatus(@Query("account") String account, @Query("sn") String sn,
                                                        @Query("token") String token);

    /**
     * 设置云存开关
     *
     * @param account       用户账号
     * @param sn            设备sn
     * @param status        开关状态
     * @param country_code  国家代码
     * @param token         鉴权
     */
    @POST("oss/v1/oss_open_update_status")
    Observable<ApiResult> setOssStatus(@Query("account") String account, @Query("sn") String sn,
                                       @Query("service_status") int status, @Query("country_code") String country_code,
                                       @Query("token") String token);


    /**
     * 查询时间段内有录像的日期.
     */
    @GET("oss/v1/have_videos_in_days")
    Observable<ApiResult<List<Oss.VideoDay>>> getVideoDasRx(@Query("sn") String sn,
                                                            @Query("account") String account, @Query("token") String token,
                                                            @Query("starttime") long starttime, @Query("endtime") long endtime);

    /**
     * 按日期获取播放列表.
     *
     * @param sn        设备sn
     * @param starttime 查询时间戳
     */
    @GET("oss/v2/get_playlist")
    Observable<ApiResult<String>> getPlayListByDate(@Query("sn") String sn, @Query("account") String account,
                                                    @Query("token") String token, @Query("starttime") long starttime, @Query("sec") int sec);

    /**
     * 按时间段获取播放列表.
     *
     * @param sn        设备sn
     * @param starttime 查询时间戳
     */
    @GET("oss/v2/get_playlist")
    Observable<ApiResult<String>> getPlayListByDate(@Query("sn") String sn, @Query("account") String account,
                                                    @Query("token") String token, @Query("starttime") long starttime,
                                                    @Query("endtime") long endtime, @Query("sec") int sec);

    /**
     * 下载一个url.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

    /**
     * 获取全部token.
     */
    @GET("/oss/v2/get_tokens")
    Observable<ApiResult<String>> getAllToken(@Query("token") String token);

    /**
     * 删除时间段内的录像
     */
    @GET("oss/v1/del_playlist")
    Observable<ApiResult> delectSelectVideo(@Query("sn") String sn, @Query("account") String account,
                                            @Query("token") String token, @Query("starttime") long starttime,
                                            @Query("endtime") long endtime);

}
