/*
 * Decides, for each advertising or attribution channel, whether to report ad revenue and purchase
 * revenue and how much. A singleton keeps a map from channel name to ChannelStrategy. initChannels
 * seeds eight default entries once, initStrategy requests rules from the server, and parseStrategy
 * overwrites or adds entries from the response. onAdRevenuePaid and onPurchase walk every channel
 * and filter it by hours since NYAppConfig's create time, value bands, price ranges, stored
 * counters and a random draw. Each channel that passes gets its SDK call where one exists, plus an
 * event of type reportType_Appsflyer.
 */
package com.dortatro.ningyou.manager;

import com.applovin.mediation.MaxAd;
import com.dortatro.ningyou.NYDataAPI;
import com.dortatro.ningyou.ads.NYAdRevenue;
import com.dortatro.ningyou.ads.NYAdType;
import com.dortatro.ningyou.ads.NYPangleManager;
import com.dortatro.ningyou.analytics.NYAnalyticsManager;
import com.dortatro.ningyou.uitls.NYAppConfig;
import com.dortatro.ningyou.uitls.NYHttpClient;
import com.dortatro.ningyou.uitls.NYLogHelper;
import com.dortatro.ningyou.uitls.NYStorageUtils;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NYStrategyManager {

    //渠道策略是否已初始化
    public boolean initialized = false;


    //各渠道策略
    public final HashMap channels = new HashMap();

    //单例模式 获取NYStrategyManager实例
    public static NYStrategyManager instance = null;

    public static NYStrategyManager getInstance() {
        if (instance == null) {
            instance = new NYStrategyManager();
        }
        return instance;
    }

    /**
     * 初始化渠道策略
     */
    public final void initChannels() {
        // The flag limits seeding to once per instance, so later calls from initStrategy and
        // onAdRevenuePaid never wipe entries that parseStrategy added or changed.
        if (initialized) return;
        initialized = true;

        channels.clear();

        // Each seeded entry sets only its name. Every other rule keeps ChannelStrategy's defaults
        // until parseStrategy fills it in.
        ChannelStrategy ChannelApplovin = new ChannelStrategy();
        ChannelApplovin.name = "applovin";
        channels.put("applovin", ChannelApplovin);

        ChannelStrategy ChannelFacebook = new ChannelStrategy();
        ChannelFacebook.name = "facebook";
        channels.put("facebook", ChannelFacebook);

        ChannelStrategy ChannelGoogle = new ChannelStrategy();
        ChannelGoogle.name = "google";
        channels.put("google", ChannelGoogle);

        ChannelStrategy ChannelMintegral = new ChannelStrategy();
        ChannelMintegral.name = "mintegral";
        channels.put("mintegral", ChannelMintegral);

        ChannelStrategy ChannelPangle = new ChannelStrategy();
        ChannelPangle.name = "pangle";
        channels.put("pangle", ChannelPangle);

        ChannelStrategy ChannelUnity = new ChannelStrategy();
        ChannelUnity.name = "unity";
        channels.put("unity", ChannelUnity);

        ChannelStrategy ChannelKwai = new ChannelStrategy();
        ChannelKwai.name = "kwai";
        channels.put("kwai", ChannelKwai);

        ChannelStrategy ChannelMoloco = new ChannelStrategy();
        ChannelMoloco.name = "moloco";
        channels.put("moloco", ChannelMoloco);
    }

    //满足上报时间
    public boolean checkInTime(int timeLimit) {
        // timeLimit is in hours. A negative value always rejects and zero means no limit. A
        // positive value accepts only while the milliseconds elapsed since
        // NYAppConfig.getCreateTime() are at most that many hours. Example: 24 rejects once more
        // than 86,400,000 ms have passed.
        if (timeLimit < 0) {
            NYLogHelper.printI("Strategy大于限定上传时间");
            return false;
        } else if (timeLimit == 0) {
            //不限制
        } else {
            Calendar calendar = Calendar.getInstance();
            // The 60L makes the product long, so a large hour limit does not overflow int.
            if (calendar.getTime().getTime() - NYAppConfig.getCreateTime() > (timeLimit * 60L * 60 * 1000)) {
                NYLogHelper.printI("Strategy大于限定上传时间: " + (calendar.getTime().getTime() - NYAppConfig.getCreateTime()));
                return false;
            }
        }
        return true;
    }

    public void initStrategy() {
        // Seeds the defaults first, so the response updates those entries instead of arriving
        // before they exist.
        this.initChannels();

        //请求投放策略
        try {
            String isoCode = "-1";
            JSONObject nryouUserInfo = NYAppConfig.getNRUserInfo();
            if (nryouUserInfo != null) {
                // getString throws when the user info has no isoCode. The catch below then skips
                // the request. With no user info at all, -1 is sent.
                isoCode = nryouUserInfo.getString("isoCode");
            }
            NYLogHelper.printI("开始请求投放策略");
            JSONObject data = new JSONObject();
            // A game id that is not numeric throws here and likewise cancels the request.
            data.put("gameId", Integer.parseInt(NYAppConfig.getGameId()));
            data.put("isoCode", isoCode);
            data.put("deviceType", "android");
            // parseStrategy receives the response string when the request completes.
            NYHttpClient.DoRequest("ReqLaunchControl", data, this::parseStrategy);
        } catch (Exception e) {
            NYLogHelper.printE(" ReqLaunchControl initStrategyConfig:" + e.getMessage());
        }
    }

    /**
     * Reports one paid ad impression to each channel that passes its rules, and skips banners
     * entirely. The base JSON is built once, and its af_revenue is overwritten for each channel
     * before that channel's event is sent.
     */
    public void onAdRevenuePaid(NYAdType adType, MaxAd ad) {
        // Covers revenue that arrives before initStrategy. After the first seeding this call does
        // nothing.
        this.initChannels();

        if (adType == NYAdType.Banner) return;

        double revenue = ad.getRevenue();


        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_platform", "appLovin");
            jsonObject.put("ad_source", ad.getNetworkName());
            jsonObject.put("ad_format", ad.getFormat().getLabel());
            jsonObject.put("ad_unit_name", ad.getAdUnitId());
            jsonObject.put("currency", "USD");
            jsonObject.put("af_revenue", revenue);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        revenue = ad.getRevenue();
        String ad_name = ad.getNetworkName();
        NYLogHelper.printI("Strategy尝试上报 ad:" + ad_name);
        //遍历策略匹配
        Collection<ChannelStrategy> values = channels.values();
        // Channels are visited in HashMap order, so the reports for one impression have no fixed
        // order.
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            ChannelStrategy channel = (ChannelStrategy) iterator.next();
            NYLogHelper.printI("Strategy尝试上报 " + channel.name);
            //时间
            if (checkInTime(channel.time)) {
                ;
            } else {
                continue;
            }

            //按价值区间调整本渠道上报金额
            double value = revenue * 100;
            double channelRevenue = revenue;
            // Bands are matched against revenue × 100, and the first matching band wins. A
            // maxValue of 0 leaves the band open-ended. Example: revenue 0.012 gives value 1.2, so
            // a band {1, 5, ratio 0.5} yields 0.006. With no match, or for an ad whose network
            // name contains the channel name or is empty, the full revenue is reported.
            if (channel.adValues != null) {
                for (AdValueBand band : channel.adValues) {
                    if (value >= band.minValue && (value < band.maxValue || band.maxValue == 0)) {
                        channelRevenue = revenue * band.ratio;
                        break;
                    }
                }
            }

            //判断广告是否来自本渠道
            if (ad_name.isEmpty() || ad_name.toLowerCase().contains(channel.name)) {
                //如果属于本渠道,则忽略隔断概率,按原金额上报
                channelRevenue = revenue;
            } else {
                //隔断上传概率
                if (channel.adPre < 100.f) {
                    // Reached only for ads from another network when adPre is below 100. A
                    // positive adPre samples which of these ads are reported.
                    if (channel.adPre > 0) {
                        //计数器加1
                        String adKey = channel.name + "AdPreCounter";
                        // The counter is kept in NYStorageUtils across runs. Here it is read and
                        // increased by one, and each branch below either stores the new count or
                        // resets it to 0.
                        channel.adCounter = (int) NYStorageUtils.getInstance().getData(adKey, 0) + 1;

                        //有策略,按照策略随机上传
                        int randomSeed = (int) (Math.random() * 10000);

                        // Scales the percentage to the 0..9999 range of randomSeed. Example: adPre
                        // 25 gives 2500, a 25% hit chance.
                        int adpreInt = (int) (channel.adPre * 100);
                        //间隔随机值
                        if (randomSeed < adpreInt) {
                            //符合上传概率 重置计数器
                            channel.adCounter = 0;
                            NYStorageUtils.getInstance().setData(adKey, 0);
                        } else {
                            //不符合上传概率

                            //间隔至少为1
                            int adpreIntMax = Math.max(1, (int) Math.ceil(100.0 / channel.adPre));

                            // A miss is still reported once the counter reaches ceil(100 / adPre),
                            // which is at least 1. Example: adPre 25 gives a limit of 4, so three
                            // misses are stored and skipped, and the fourth miss in a row reports
                            // and resets the counter.
                            if (channel.adCounter < adpreIntMax) {

                                NYStorageUtils.getInstance().setData(adKey, channel.adCounter);
                                NYLogHelper.printI("Strategy广告上传概率未命中 " + channel.name + " " + channel.adPre
                                        + " counter=" + channel.adCounter + " " + randomSeed + "  " + adpreInt);
                                continue;
                            } else {
                                //隔断到了 上传 重置计数器
                                channel.adCounter = 0;
                                NYStorageUtils.getInstance().setData(adKey, 0);
                            }
                        }

                    } else {
                        // An adPre of zero or below means this channel never reports other
                        // networks' ads.
                        continue;
                    }
                }
            }

            //matched send event
            do {
                // On a test device the break leaves the do-while, skipping both the channel SDK
                // call and the event, but the success line after the loop is still logged.
                if (NYDataAPI.isTestDevice) {
                    NYLogHelper.printI("Strategy测试上报忽略" + channel.name);
                    break;
                } else {
                    //根据渠道上报sdk接口
                    switch (channel.name) {
                        // Only google, facebook and pangle have a channel SDK call. Every other
                        // channel gets just the event below.
                        case "google":
                            NYAdRevenue.onAdRevenuePaid(ad, channelRevenue);
                            break;
                        case "facebook":
                            NYFacebookManager.getInstance().onAdRevenuePaid(channelRevenue);
                            break;
                        case "pangle":
                            NYPangleManager.getInstance().onAdRevenuePaid(ad, channelRevenue);
                            break;

                        //延伸扩展
                        default: {
                            //未定义接口的渠道不处理
                        }
                    }
                }

                //af上报
                String eventName = "ny_ads_rev_" + channel.name;
                try {
                    // Overwrites the shared object's revenue, so each channel's event carries its
                    // own adjusted amount.
                    jsonObject.put("af_revenue", channelRevenue);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                String adData = jsonObject.toString();
                NYAnalyticsManager.sendEvent_new(eventName, adData, NYAnalyticsManager.reportType_Appsflyer);

            } while (false);
            NYLogHelper.printI("Strategy上报成功:" + channel.name + " " + channelRevenue + " " + (revenue));
        }
    }

    /**
     * Reports one purchase amount to each channel that passes its time, price range and count
     * rules. The facebook call gets the raw value, while the event gets the value divided by 100,
     * with currency USD.
     */
    public void onPurchase(float revenue) {

        //特定区间的金额修改上传值
        if (revenue > 2900 && revenue < 3000) {
            // Any amount strictly between 2900 and 3000 becomes 1499 before all checks and
            // reports. Example: 2999 is sent as 14.99 in the event.
            revenue = 1499;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("currency", "USD");
            jsonObject.put("af_revenue", revenue / 100.0);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        //遍历策略匹配
        String adData = jsonObject.toString();
        Collection<ChannelStrategy> values = channels.values();
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            ChannelStrategy channel = (ChannelStrategy) iterator.next();
            NYLogHelper.printI("Strategy purchase 尝试上报 " + channel.name);

            //根据规则判断商品是否符合渠道
            //时间
            if (checkInTime(channel.timePay)) {
                ;
            } else {
                continue;
            }

            //价格范围
            if (revenue >= channel.minPrice && (channel.maxPrice <= 0 || revenue < channel.maxPrice)) {
                ;
            } else {
                NYLogHelper.printI("Strategy不符合价值区间" + revenue + " " + channel.minPrice + " " + channel.maxPrice);
                continue;
            }

            // A payTimesMax below 0 blocks all purchases and 0 means unlimited. A positive value
            // lets through only the first payTimesMax purchases that reach this step, counted
            // under the stored key <name>PayTimes. The count is stored before the comparison, so
            // it keeps rising after the limit.
            if (channel.payTimesMax < 0) {
                NYLogHelper.printI("Strategy大于限定上传次数");
                continue;
            } else if (channel.payTimesMax == 0) {
            } else {
                String payKey = channel.name + "PayTimes";
                int counter = ((int) NYStorageUtils.getInstance().getData(payKey, 0)) + 1;
                NYStorageUtils.getInstance().setData(payKey, counter);
                if (counter > channel.payTimesMax) {
                    NYLogHelper.printI("Strategy大于限定上传次数 " + counter + " " + channel.payTimesMax);
                    continue;
                }
            }

            //满足条件发送
            do {
                // Here the event sits inside the else, but the result matches onAdRevenuePaid: a
                // test device gets neither call.
                if (NYDataAPI.isTestDevice) {
                    NYLogHelper.printI("Strategy测试上报忽略" + channel.name);
                    break;
                } else {
                    //根据渠道上报sdk接口
                    switch (channel.name) {
                        // Only facebook has a purchase SDK call. Every channel that passes sends
                        // the event.
                        case "facebook":
                            NYFacebookManager.getInstance().onPurchase(revenue);
                            break;

                        //延伸扩展
                        default:
                            //未定义接口的渠道不处理
                    }

                    //af上报
                    String eventName = "ny_purchase_rev_" + channel.name;
                    NYAnalyticsManager.sendEvent_new(eventName, adData, NYAnalyticsManager.reportType_Appsflyer);
                }
            } while (false);

            NYLogHelper.printI("Strategy purchase 上报成功:" + channel.name + " " + revenue);
        }
    }

    /**
     * Reads the response's data field as a string and parses it again, then walks that object's
     * data array of channel rules. An unknown channel name adds a new entry. minPrice, maxPrice,
     * time, timePay and payTimesMax are required. A missing one throws, the catch logs it, and the
     * remaining array entries are skipped, while earlier ones stay applied.
     */
    public final void parseStrategy(String response) {
        try {
            NYLogHelper.printI("ReqLaunchControl Strategy:" + response);
            // 解析整体JSON对象
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("data")) {
                String strResult = jsonObject.getString("data");
                jsonObject = new JSONObject(strResult);
                if (jsonObject.has("data")) {
                    JSONArray dataArray = jsonObject.getJSONArray("data");

                    // 遍历每个渠道配置
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject channelObject = dataArray.getJSONObject(i);
                        String channel = channelObject.getString("channel");
                        ChannelStrategy cs = (ChannelStrategy) channels.get(channel);
                        if (cs == null) {
                            cs = new ChannelStrategy();
                            channels.put(channel, cs);
                        }

                        // 解析每个渠道的各个字段
                        cs.name = channel;
                        cs.minPrice = channelObject.getInt("minPrice");
                        cs.maxPrice = channelObject.getInt("maxPrice");
                        cs.time = channelObject.getInt("time");
                        cs.timePay = channelObject.getInt("timePay");
                        cs.payTimesMax = channelObject.getInt("payTimesMax");

                        // 解析adValue数组
                        if (channelObject.has("adValue")) {
                            JSONArray adValueArray = channelObject.getJSONArray("adValue");
                            // Replaces the bands as a whole. A channel without adValue keeps its
                            // earlier bands. rate is a percentage, so 50 becomes a ratio of 0.5.
                            cs.adValues = new AdValueBand[adValueArray.length()];
                            for (int j = 0; j < adValueArray.length(); j++) {
                                AdValueBand band = new AdValueBand();
                                band.minValue = adValueArray.getJSONObject(j).getInt("value");
                                band.maxValue = adValueArray.getJSONObject(j).getInt("valueMax");
                                band.ratio = adValueArray.getJSONObject(j).getDouble("rate") / 100;
                                cs.adValues[j] = band;
                            }
                        }

                        // 解析adPre
                        if (channelObject.has("adPre")) {
                            // Resets only the in-memory counter. onAdRevenuePaid reloads the
                            // counter from NYStorageUtils, so the stored count carries over. A
                            // channel without adPre keeps its earlier value.
                            cs.adPre = channelObject.getInt("adPre");
                            cs.adCounter = 0;
                        }
                    }
                }
            }
        } catch (Exception e) {
            NYLogHelper.printE("ReqLaunchControl parseStrategy:" + e.getMessage());
        }
    }
}
