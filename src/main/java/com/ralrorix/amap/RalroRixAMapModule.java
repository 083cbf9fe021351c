/*
 * Exposes AMap location, POI keyword search and geocoding to JavaScript as the native module
 * "AMapLocation". Each promise-based entry point stores its promise in a field and then starts an
 * asynchronous SDK request. The matching listener field builds a WritableMap from the SDK result,
 * settles the stored promise and clears the field. There is one promise slot per kind of request,
 * so callers should wait for an answer before making another call of the same kind, because a new
 * call replaces the stored promise.
 */
package com.ralrorix.amap;

import android.content.Intent;
import android.net.Uri;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

public class RalroRixAMapModule extends ReactContextBaseJavaModule {

  private final static String TAG = "RalroRixAMapModule";

  public AMapLocationClient mLocationClient = null;
  public AMapLocationClientOption mLocationOption = null;
  /**
   * Pending promise of obtainLocation; set by each call and cleared by mLocationListener once
   * settled.
   */
  private Promise mLocationPromise;
  /**
   * Pending promise of searchPOI; set by each call and cleared by mOnPoiSearchListener once
   * settled.
   */
  private Promise mPOIPromise;
  /**
   * Pending promise of searchGeocoder; set by each call and cleared by onGeocodeSearchListener
   * once settled.
   */
  private Promise mGeocodePromise;
  /**
   * Settles the pending location promise. Error code 0 resolves with the address fields. Any other
   * code rejects with that code turned into a string, so code 12 becomes "12", plus the SDK's
   * error info. A null location rejects with "-1". A callback that arrives with no pending promise
   * is ignored.
   */
  public AMapLocationListener mLocationListener = new AMapLocationListener() {
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
      if(mLocationPromise != null) {
        if (null != amapLocation) {
          if (amapLocation.getErrorCode() == 0) {
            // 解析定位结果
            WritableMap map = Arguments.createMap();
            map.putDouble("latitude", amapLocation.getLatitude());
            map.putDouble("longitude", amapLocation.getLongitude());
            map.putString("adcode", amapLocation.getAdCode());
            map.putString("citycode", amapLocation.getCityCode());
            map.putString("country", amapLocation.getCountry());
            map.putString("province", amapLocation.getProvince());
            map.putString("city", amapLocation.getCity());
            map.putString("district", amapLocation.getDistrict());
            map.putString("street", amapLocation.getStreet());
            map.putString("number", amapLocation.getStreetNum());
            map.putString("poiname", amapLocation.getPoiName());
            map.putString("address", amapLocation.getAddress());

            mLocationPromise.resolve(map);
          } else {
            //定位失败
            mLocationPromise.reject(""+amapLocation.getErrorCode(), amapLocation.getErrorInfo());
          }
        } else {
          mLocationPromise.reject("-1", "location fail");
        }

        // Clearing the slot makes any later callback a no-op, so one promise is never settled
        // twice.
        mLocationPromise = null;
      }
    }
  };

  /**
   * Never rejects. A failed search or a null result resolves with an empty poiList and no
   * pageCount key, so JavaScript can tell a failure from a search with no hits only by the missing
   * pageCount.
   */
  public PoiSearch.OnPoiSearchListener mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
    @Override
    public void onPoiSearched(PoiResult poiResult, int errorCode) {
        if(mPOIPromise != null) {
            if(errorCode == AMapException.CODE_AMAP_SUCCESS && poiResult != null)
            {
                WritableMap resultMap = Arguments.createMap();
                WritableArray list = Arguments.createArray();
                ArrayList<PoiItem> poiArrayList = poiResult.getPois();
                // A null or empty POI list still resolves, with an empty poiList but with the
                // SDK's pageCount.
                if(poiArrayList != null && poiArrayList.size() > 0)
                {
                    for (int count = 0; count < poiArrayList.size(); count++)
                    {
                        PoiItem poiItem = poiArrayList.get(count);
                        WritableMap feature = Arguments.createMap();
                        feature.putString("adCode",poiItem.getAdCode());
                        feature.putString("adName",poiItem.getAdName());
                        feature.putString("businessArea",poiItem.getBusinessArea());
                        feature.putString("cityCode",poiItem.getCityCode());
                        feature.putString("cityName",poiItem.getCityName());
                        feature.putString("poiId",poiItem.getPoiId());
                        feature.putString("postcode",poiItem.getPostcode());
                        feature.putString("provinceCode",poiItem.getProvinceCode());
                        feature.putString("provinceName",poiItem.getProvinceName());
                        feature.putString("snippet",poiItem.getSnippet());
                        feature.putString("title",poiItem.getTitle());
                        feature.putString("typeCode",poiItem.getTypeCode());
                        feature.putString("typeDes",poiItem.getTypeDes());
                        // When an item has no point, the latitude and longitude keys are left out
                        // of that entry rather than set to zero.
                        if(poiItem.getLatLonPoint() != null)
                        {
                            feature.putDouble("latitude", poiItem.getLatLonPoint().getLatitude());
                            feature.putDouble("longitude", poiItem.getLatLonPoint().getLongitude());
                        }
                        list.pushMap(feature);
                    }
                }
                resultMap.putArray("poiList",list);
                resultMap.putInt("pageCount",poiResult.getPageCount());
                mPOIPromise.resolve(resultMap);
            }
            else
            {
              WritableMap resultMap = Arguments.createMap();
              WritableArray list = Arguments.createArray();
              resultMap.putArray("poiList",list);
              mPOIPromise.resolve(resultMap);
            }
            mPOIPromise = null;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errorCode) {
    }
  };

  /**
   * Settles the pending geocode promise. A success code resolves with a "list" of address maps,
   * and any other code rejects with "-1" and "search fail". Reverse-geocode callbacks carry no
   * promise here.
   */
  private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if(mGeocodePromise != null) {
          if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            WritableMap resultMap = Arguments.createMap();
            WritableArray list = Arguments.createArray();
            List<GeocodeAddress> geocodeAddressList = result.getGeocodeAddressList();
            if (geocodeAddressList != null && geocodeAddressList.size() > 0) {
              for (int i = 0; i < geocodeAddressList.size(); i++) {
                GeocodeAddress ga = geocodeAddressList.get(i);
                // Null entries are skipped, so the resolved list can be shorter than the SDK's
                // list.
                if (ga != null) {
                  WritableMap map = Arguments.createMap();
                  map.putString("adCode", ga.getAdcode());
                  map.putString("city", ga.getCity());
                  map.putString("province", ga.getProvince());
                  map.putString("district", ga.getDistrict());
                  map.putString("township", ga.getTownship());
                  map.putString("formatAddress", ga.getFormatAddress());
                  if (ga.getLatLonPoint() != null) {
                    map.putDouble("latitude", ga.getLatLonPoint().getLatitude());
                    map.putDouble("longitude", ga.getLatLonPoint().getLongitude());
                  }
                  list.pushMap(map);
                }
              }
            }
            resultMap.putArray("list", list);
            mGeocodePromise.resolve(resultMap);
          } else {
            mGeocodePromise.reject("-1", "search fail");
          }
          mGeocodePromise = null;
        }
    }
  };

  public RalroRixAMapModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    // JavaScript reaches this module as NativeModules.AMapLocation, not by the class name.
    return "AMapLocation";
  }

  /**
   * 获取当前位置信息
   * @param promise
   */
  @ReactMethod
  public void obtainLocation(Promise promise)
  {
    // Stored before the client starts, so the listener has a promise to settle when the fix
    // arrives.
    mLocationPromise = promise;

    // A fresh option object and client are built on every call and replace the public fields. The
    // options ask for a single, latest, high-accuracy fix with address data, which supplies the
    // address fields the listener copies.
    mLocationOption = new AMapLocationClientOption();
    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
    mLocationOption.setOnceLocation(true);
    mLocationOption.setOnceLocationLatest(true);
    mLocationOption.setNeedAddress(true);

    //初始化定位
    mLocationClient = new AMapLocationClient(getReactApplicationContext());
    //设置定位回调监听
    mLocationClient.setLocationListener(mLocationListener);
    // The listener and options are attached before startLocation so the first result reaches
    // mLocationListener.
    mLocationClient.setLocationOption(mLocationOption);
    // 启动定位
    mLocationClient.startLocation();
  }

  /**
   * 构建打开高德导航的Intent（不启动）
   * @param sourceApplication 源名称
   * @param poiName POI名称
   * @param longitude POI经度
   * @param latitude  POI纬度
   * @param dev   坐标系类型
   * @param style 导航方式
   */
  @ReactMethod
  public void openAMapNav(String sourceApplication,String poiName,String longitude,String latitude,int dev,int style){
    Intent intent=new Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication="+sourceApplication+"&poiname="+poiName+"&lat="+latitude+
            "&lon="+longitude+"&dev="+dev+"&style="+style));
    intent.setPackage("com.autonavi.minimap");
  }

  /**
   * 构建打开高德地图搜索POI的Intent（不启动）
   * @param keyword poi关键词
   */
  @ReactMethod
  public void openAMapPoi(String keyword){
    Intent intent=new Intent("android.intent.action.VIEW", Uri.parse("androidamap://navi?sourceApplication=应用名称&lat=&dev=1"));
    intent.setPackage("com.autonavi.minimap");
    intent.setData(Uri.parse("androidamap://poi?sourceApplication="+getReactApplicationContext().getPackageName()+"&keywords="+keyword));
  }

  /**
   * 地理编码
   * @param address 地址
   * @param cityCode 城市ID
   * @param promise 返回结果
   */
  @ReactMethod
  public void searchGeocoder(String address,String cityCode,Promise promise){
    // Must be set before the asynchronous query starts, because the shared listener reads this
    // field.
    mGeocodePromise = promise;

    // A new GeocodeSearch is made per call, but all of them report to the same listener field.
    GeocodeSearch geocoderSearch = new GeocodeSearch(getReactApplicationContext());
    geocoderSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
    GeocodeQuery query = new GeocodeQuery(address,cityCode);
    geocoderSearch.getFromLocationNameAsyn(query);
  }

  /**
   * 关键字检索
   * @param keyword poi关键词
   * @param category 类别集合
   * @param cityCode 城市ID
   * @param page 页码
   * @param pageSize 每页显示数量
   * @param promise 返回结果
   */
  @ReactMethod
  public void searchPOI(String keyword,String category,String cityCode,Integer page,Integer pageSize,Promise promise)
  {
    mPOIPromise = promise;
    // A null category from JavaScript is replaced by an empty string before the Query is built.
    if(category == null)
      category = "";
    PoiSearch.Query query = new PoiSearch.Query(keyword,category,cityCode);
    // Results are limited to the city given by cityCode.
    query.setCityLimit(true);//设置是否只返回该城市的POI信息。
    // Page values are boxed Integers so JavaScript may pass null; null leaves the SDK's default
    // page size or page number in place.
    if(pageSize != null)
      query.setPageSize(pageSize);
    if(page != null)
      query.setPageNum(page);
    PoiSearch poiSearch = new PoiSearch(getReactApplicationContext(),query);
    poiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
    poiSearch.searchPOIAsyn();
  }

}
