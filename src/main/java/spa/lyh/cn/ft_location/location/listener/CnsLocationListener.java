package spa.lyh.cn.ft_location.location.listener;

import spa.lyh.cn.ft_location.location.model.LocateError;
import spa.lyh.cn.ft_location.location.model.LocateInfo;

/**
 *
 * 定位回调接口
 */
public interface CnsLocationListener {
    /**
     * 定位成功回调
     *
     * @param info 定位信息，包括经纬度，是否国内，以及 countryInfo（国家，省份，城市区县）
     */
    void onSuccess(LocateInfo info);

    /**
     * 定位失败回调
     *
     * @param error 错误信息，包括错误码和错误信息
     */
    void onFailure(LocateError error);
}
