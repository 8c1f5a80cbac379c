/*
 * Keeps a set of rewarded ad units preloaded and picks which loaded unit to show. A config object
 * supplies the units, a display order (viewSortList) and timing limits. Once the ads SDK reports
 * it is initialised, a main-looper Handler tick runs a pass every trainIntervalTime seconds. Each
 * pass walks the units not yet cached and loads them one at a time, chaining through load
 * callbacks, retrying failures and pausing units that fail too often. showRewardAd serves units
 * held back by a config change first, then the first ready unit in display order, then whichever
 * of the caller's unit and the ready units has the higher recorded revenue. Revenue samples are
 * also stored in preferences as JSON, capped per agent.
 */
package com.nr.admodule.core.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.applovin.mediation.MaxAd
import com.nr.admodule.core.MaxApi
import com.nr.admodule.core.RewardedMob
import com.nr.admodule.utils.AdLog
import com.nr.admodule.utils.SpData
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single shared instance through the lazy companion property, so the lists, maps and tick counter
 * below are global to the process.
 */
class PreloadRewardAdHelper private constructor() {

    /**
     * Held weakly so the helper does not keep the activity alive; preloadAds starts a load only
     * while the activity is still reachable.
     */
    private var activityWeakReference: WeakReference<Activity>? = null

    /**
     * Must be called before a pass reaches preloadAds, otherwise no load starts and no load
     * callback moves the pass on to the next unit.
     */
    fun setActivity(activity: Activity){
        this.activityWeakReference = WeakReference(activity)
    }

    companion object {
        val instance: PreloadRewardAdHelper by lazy {
            PreloadRewardAdHelper()
        }

        /**
         * Records the unit actually chosen for display, written only on calls with isWeb set to
         * true.
         */
        var webPlayRewardAdId = ""
    }

    /**
     * Null means not configured: firstPreloadAd acts only while null, and an empty refresh in
     * refreshAdUnitVo sets it back to null.
     */
    private var mAdUnitList: List<UnitAdMsg>? = null
    /**
     * True while preloadAdSecond is walking unReadyAd; load callbacks that arrive outside a pass
     * are ignored.
     */
    private var mInCycle = false
    /**
     * Message code of the loop tick, also used by removeMessages to cancel a pending tick.
     */
    val cycleMsgWhat = 2001
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                cycleMsgWhat -> {
                    startCycleWork()
                }
            }
        }
    }

    /**
     * MainScope runs on the main dispatcher, so these coroutines and the Handler share the main
     * thread and touch the lists in turn.
     */
    private val mainScope: CoroutineScope = MainScope()

    /**
     * Ticks left before the loop stops rescheduling itself; startCycleWork decrements it and the
     * foreground/background setters reset it.
     */
    private var mRecycleRunning = 9999
    private var reqBgFg = 1 //1 fg;2bg
    /**
     * Makes the listener report adVirtSpot(1) only for the first load that starts in a pass.
     */
    private var mFirstCycleRequest = true
    /**
     * Minutes a unit stays paused after exceeding its failure limit.
     */
    private var fuseTime = 100
    /**
     * Tick budget given when the app goes to the background.
     */
    private var trainIntervalLimit = 2
    /**
     * Delay in milliseconds between a successful load and the next unit's request.
     */
    private var requestIntervalTime = 500L
    /**
     * Seconds between loop ticks; startCycleWork multiplies it by 1000.
     */
    private var trainIntervalTime = 200L
    /**
     * When false, hasReadyCacheAd always returns false, so showRewardAd goes straight to the
     * revenue comparison.
     */
    private var useSort = true
    private val viewSortList = ArrayList<String>()

    /**
     * Units found not cached at the start of a pass; preloadAdSecond walks it by index.
     */
    private val unReadyAd = ArrayList<UnitAdMsg>()
    private val readyAdList = ArrayList<UnitAdMsg>()
    /**
     * Units that were cached when a config change dropped them from viewSortList; showRewardAd
     * serves these before anything else.
     */
    private val priorityReadyAdList = ArrayList<UnitAdMsg>()

    /**
     * Unit id to the time in milliseconds it was paused; a stored 0 does not skip the unit.
     */
    private val mAdPauseMap = ArrayMap<String, Long>()
    /**
     * Unit id to retries used so far; -1 marks a count cleared after a success or a pause.
     */
    private val mAdFailedTimesMap = ArrayMap<String, Int>()

    /**
     * Only the first call with mAdUnitList null takes effect; an empty list is still stored, so
     * later calls return early as well.
     */
    fun firstPreloadAd(adUnitVo: AdUnitVo){
        if (mAdUnitList != null){
            return
        }
        mAdUnitList = adUnitVo.adUnitList
        if (ListUtils.isEmpty(mAdUnitList)){
            return
        }

        fuseTime = adUnitVo.fuseTime
        trainIntervalLimit = adUnitVo.trainIntervalLimit
        requestIntervalTime = adUnitVo.requestIntervalTime
        trainIntervalTime = adUnitVo.trainIntervalTime

        useSort = adUnitVo.viewSortFlag == 1
        viewSortList.addAll(adUnitVo.viewSortList)

        // The loop starts only after the SDK reports it is initialised.
        preLoadDelay()
    }

    /**
     * Applies a new config only when the display order differs in length or in any position; an
     * empty current order always counts as changed.
     */
    private fun levelChangePreloadAd(adUnitVo: AdUnitVo){
        if (viewSortList.size > 0 && viewSortList.size == adUnitVo.viewSortList.size) {
            var diff = false
            viewSortList.forEachIndexed { index, s ->
                if (!diff) {
                    diff = !TextUtils.equals(s, adUnitVo.viewSortList.get(index))
                }
            }
            if (!diff) {
                AdLog.e("muccc_same")
                return
            }
        }

        AdLog.e("muccc_diff adUnitVo.adUnitList = ${adUnitVo.adUnitList}")

        // Must run before mAdUnitList is replaced, since it walks the old units to find those the
        // new order drops.
        checkLimitAd(adUnitVo)

        mAdUnitList = adUnitVo.adUnitList

        fuseTime = adUnitVo.fuseTime
        trainIntervalLimit = adUnitVo.trainIntervalLimit
        requestIntervalTime = adUnitVo.requestIntervalTime
        trainIntervalTime = adUnitVo.trainIntervalTime

        useSort = adUnitVo.viewSortFlag == 1
        viewSortList.clear()
        viewSortList.addAll(adUnitVo.viewSortList)

        // With held-back units waiting, the tick cancelled in checkLimitAd stays off until
        // showRewardAd serves the last of them.
        if (priorityReadyAdList.size == 0) {
            mHandler.sendEmptyMessage(cycleMsgWhat)
        }
    }

    /**
     * For each old unit missing from the new display order, keeps it in priorityReadyAdList if it
     * is already cached, otherwise clears its loading flag and destroys it.
     */
    private fun checkLimitAd(adUnitVo: AdUnitVo){
        mAdUnitList?.forEach {
            if (!TextUtils.isEmpty(it.adUnitId) && !adUnitVo.viewSortList.contains(it.adUnitId)) {
                if (RewardedMob.getInstance().getAdCacheReady(it.adUnitId)){
                    priorityReadyAdList.add(it)
                }else{
                    if (RewardedMob.getInstance().getAdIsLoading(it.adUnitId)){
                        RewardedMob.getInstance().putAdIsLoadingEnd(it.adUnitId)
                    }
                    RewardedMob.getInstance().destroyAd(it.adUnitId)
                }
            }
        }
        // The loop then resumes only when a later call sends a new tick, such as
        // levelChangePreloadAd or showRewardAd.
        mHandler.removeMessages(cycleMsgWhat)
    }

    /**
     * Same sweep as checkLimitAd but over every unit with an id, used when the config arrives with
     * no units.
     */
    private fun checkLimitAdEmpty(){
        mAdUnitList?.forEach {
            if (!TextUtils.isEmpty(it.adUnitId)) {
                if (RewardedMob.getInstance().getAdCacheReady(it.adUnitId)){
                    priorityReadyAdList.add(it)
                }else{
                    if (RewardedMob.getInstance().getAdIsLoading(it.adUnitId)){
                        RewardedMob.getInstance().putAdIsLoadingEnd(it.adUnitId)
                    }
                    RewardedMob.getInstance().destroyAd(it.adUnitId)
                }
            }
        }
        mHandler.removeMessages(cycleMsgWhat)
    }

    /**
     * Polls the SDK init state every 2 seconds before the first tick.
     */
    private fun preLoadDelay() {
        mainScope.launch {
            var check = false
            while (!check) {
                check = MaxApi.getInstance().checkIsInit()
                if (!check) {
                    delay(2000)
                }
            }
            startCycleWork()
        }
    }

    /**
     * One loop tick: runs a pass and schedules the next while ticks remain. With trainIntervalTime
     * 200 the next tick comes after 200000 ms; at 0 remaining the loop stops without rescheduling.
     */
    private fun startCycleWork() {
        if (mRecycleRunning > 0) {
            AdLog.e("muccc_ cycle_start")
            startPreloadAd()
            mRecycleRunning--
            mHandler.sendEmptyMessageDelayed(cycleMsgWhat, trainIntervalTime * 1000)
        } else {
            AdLog.e("muccc_ cycle_pause")
        }
    }

    /**
     * Before partitioning, a unit still loading gets 10 seconds; if it is still not cached and is
     * in the display order, that wait counts as one failed attempt against its fuseTimes.
     */
    private fun startPreloadAd(){
        mainScope.launch {
            val loadingAdId = RewardedMob.getInstance().hasAdIsLoading()
            if (!TextUtils.isEmpty(loadingAdId)){
                delay(10000)
                if (!RewardedMob.getInstance().getAdCacheReady(loadingAdId) && viewSortList.contains(loadingAdId)){
                    val times = mAdFailedTimesMap.get(loadingAdId)
                    if (times == null) {
                        mAdFailedTimesMap.put(loadingAdId, 0)
                    } else {
                        if (mAdUnitList != null) {
                            val limitMsg = mAdUnitList!!.firstOrNull { TextUtils.equals(it.adUnitId, loadingAdId) }
                            limitMsg?.let {
                                if (it.fuseTimes == -1) {
                                    mAdFailedTimesMap.put(loadingAdId, -1)
                                } else {
                                    if (times + 1 <= it.fuseTimes) {
                                        mAdFailedTimesMap.put(loadingAdId, times + 1)
                                    } else {
                                        // Too many waits: the unit is paused from now for fuseTime
                                        // minutes and the pause is reported.
                                        mAdPauseMap.put(loadingAdId, System.currentTimeMillis())
                                        mAdFailedTimesMap.put(loadingAdId, -1)
                                        MaxApi.getInstance().adVirtSpot(2, "REWARD", loadingAdId)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Rebuilds both lists from the cache state; a pass starts only when at least one unit
            // is not cached.
            unReadyAd.clear()
            readyAdList.clear()
            mAdUnitList?.let { list ->
                list.forEachIndexed { _, adVo ->
                    if (!TextUtils.isEmpty(adVo.adUnitId)) {
                        if (RewardedMob.getInstance().getAdCacheReady(adVo.adUnitId)){
                            readyAdList.add(adVo)
                        }else{
                            unReadyAd.add(adVo)
                        }
                    }
                }
                if (unReadyAd.size > 0) {
                    mInCycle = true
                    mFirstCycleRequest = true
                    preloadAdSecond(0)
                } else {
                    AdLog.e("muccc_ cycle_end_all_ready")
                }
            }
        }
    }

    /**
     * Loads unReadyAd[index] or moves on; callbacks call back here with index+1, or with the same
     * index and adRetry 2 to retry, so a pass ends only when the index runs past the list.
     */
    fun preloadAdSecond(index: Int, adRetry: Int = 1) {
        if (index >= unReadyAd.size) {
            mFirstCycleRequest = false
            mInCycle = false
            AdLog.e("muccc_ cycle_end")
        } else {
            val adMsg = unReadyAd.get(index)

            val pauseTime = mAdPauseMap.get(adMsg.adUnitId)
            if (pauseTime != null && pauseTime > 0) {
                val currentTime = System.currentTimeMillis() - pauseTime
                //fuseTime 分钟
                val pauseLimitTime = fuseTime * 60 * 1000
                // With fuseTime 100 the pause lasts 100*60*1000 = 6000000 ms; inside it the unit
                // is skipped, after it the pause entry is dropped and the unit loads again.
                if (currentTime <= pauseLimitTime) {
                    preloadAdSecond(index + 1)
                    return
                } else {
                    mAdPauseMap.remove(adMsg.adUnitId)
                }
            }
            preloadAds(adMsg, index, adRetry)
        }
    }

    /**
     * Waits 10 seconds once if any unit is loading, skips a unit that is currently playing, then
     * requests a cached load whose callbacks drive the pass.
     */
    private fun preloadAds(adMsg: UnitAdMsg, index: Int, adRetry: Int) {
        mainScope.launch {
            val loadingAdId = RewardedMob.getInstance().hasAdIsLoading()
            if (!TextUtils.isEmpty(loadingAdId)){
                delay(10000)
            }

            if (RewardedMob.getInstance().getAdIsPlaying(adMsg.adUnitId)) {
                preloadAdSecond(index + 1)
                return@launch
            }

            activityWeakReference?.get()?.let {
                MaxAdUtils.loadCacheRewardedAd(it, adMsg.adUnitId, Constants.AD_PREMIUM_REWARD,
                    AdPositionUtil.getMaxPlacementInfo(Constants.AD_PREMIUM_REWARD),
                    AdPositionUtil.getMaxCustomData("0", adMsg.tracks,""),
                    AdPositionUtil.getTracksData("0", adMsg.tracks),
                    "",
                    reqBgFg,
                    adRetry,
                    object : PreloadAdsListener {
                        override fun startPreload(id: String) {
                            if (mFirstCycleRequest) {
                                mFirstCycleRequest = false
                                MaxApi.getInstance().adVirtSpot(1,"REWARD","")
                            }
                        }

                        override fun preloadSuccess(id: String) {
                            // A success clears the retry count and, after requestIntervalTime
                            // milliseconds, moves to the next unit.
                            if (mInCycle) {
                                mAdFailedTimesMap.put(id, -1)
                                mainScope.launch {
                                    delay(requestIntervalTime)
                                    preloadAdSecond(index + 1)
                                }
                            }
                        }

                        // With fuseTimes 2 the counter goes null to 0, 1, 2 across three retries,
                        // and the fourth failure pauses the unit; fuseTimes -1 on a fresh counter
                        // skips straight to the next unit.
                        override fun preloadFailed(id: String) {
                            if (mInCycle) {
                                val times = mAdFailedTimesMap.get(id)
                                if (times == null) {
                                    if (adMsg.fuseTimes == -1) {
                                        mAdFailedTimesMap.put(id, -1)
                                        preloadAdSecond(index + 1)
                                    } else {
                                        mAdFailedTimesMap.put(id, 0)
                                        preloadAdSecond(index, 2)
                                    }
                                } else {
                                    if (times + 1 <= adMsg.fuseTimes) {
                                        mAdFailedTimesMap.put(id, times + 1)
                                        preloadAdSecond(index, 2)
                                    } else {
                                        if (adMsg.fuseTimes == -1) {
                                            // With fuseTimes -1 the pause time is 0, which
                                            // preloadAdSecond does not treat as a pause, and
                                            // nothing is reported.
                                            mAdPauseMap.put(id, 0)
                                        } else {
                                            mAdPauseMap.put(id, System.currentTimeMillis())
                                            MaxApi.getInstance().adVirtSpot(2,"REWARD",id)
                                        }
                                        mAdFailedTimesMap.put(id, -1)
                                        preloadAdSecond(index + 1)
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Serves in order: the head of priorityReadyAdList, then the first ready unit in display
     * order, then the higher-revenue choice between adId and the ready units.
     */
    fun showRewardAd(
        mActivity: Activity,
        adId: String,
        location: String,
        needNext: Boolean,
        placement: String,
        customData: String,
        tracksMap: HashMap<String, Any>?,
        bookId: String?,
        adMark: String,
        maxAdListener: MaxAdUtilListener?,
        isWeb: Boolean = false,
    ){
        AdLog.e("muccc_ clickShow_ readySize = ${priorityReadyAdList.size}")
        if (priorityReadyAdList.size > 0){
            val adVo = priorityReadyAdList.get(0)
            if (isWeb){
                webPlayRewardAdId = adVo.adUnitId
            }
            playPriorityReadyAd(adVo,mActivity, location, false, placement,customData,tracksMap,bookId,adMark,maxAdListener)
            // Checked before removal: serving the last held-back unit sends a tick at once to
            // restart the loop cancelled by checkLimitAd.
            if (priorityReadyAdList.size == 1) {
                mHandler.sendEmptyMessage(cycleMsgWhat)
            }
            priorityReadyAdList.removeAt(0)
        }
        else if(hasReadyCacheAd()) {
            playRewardAd(mActivity,location,placement,customData,tracksMap,bookId,maxAdListener,isWeb)
        }
        else {
            val result = comparePrice(adId)
            if (TextUtils.equals(result.first, adId)) {
                if (isWeb){
                    webPlayRewardAdId = adId
                }
                MaxAdUtils.playRewardedAd(
                    mActivity, adId, location, needNext, placement,
                    customData, tracksMap, bookId, adMark, maxAdListener
                )
            } else {
                if (isWeb){
                    webPlayRewardAdId = result.first
                }
                playRewardAdId(mActivity, result.first, location, placement, customData, tracksMap, bookId, maxAdListener)
            }
        }
    }

    /**
     * Wraps the caller's listener, forwarding each callback, and on close also destroys the shown
     * unit's cached ad.
     */
    private fun playPriorityReadyAd(
        unitAdMsg: UnitAdMsg,
        mActivity: Activity,
        location: String,
        needNext: Boolean,
        placement: String,
        customData: String,
        tracksMap: HashMap<String, Any>?,
        bookId: String?,
        adMark: String,
        mainAdsListener: MaxAdUtilListener?,
    ){
        MaxAdUtils.playRewardedAd(mActivity, unitAdMsg.adUnitId, location, needNext, placement,
            customData, tracksMap, bookId, adMark, object : MaxAdUtilListener {
                override fun setWebCallback(callback: String?) {
                    mainAdsListener?.setWebCallback(callback)
                }

                override fun onAdOpened() {
                    mainAdsListener?.onAdOpened()
                }

                override fun onAdClose(adPlaySuccess: Boolean, adMark: String) {
                    mainAdsListener?.onAdClose(adPlaySuccess, adMark)
                    RewardedMob.getInstance().destroyAd(unitAdMsg.adUnitId)
                }

                override fun earnedReward(adMark: String) {
                    mainAdsListener?.earnedReward(adMark)
                }

                override fun failToShow(adMark: String) {
                    mainAdsListener?.failToShow(adMark)
                }

                override fun loadErrorWithCode(errorCode: Int, adMark: String) {
                    mainAdsListener?.loadErrorWithCode(errorCode, adMark)
                }

                override fun loadSuccess() {
                    mainAdsListener?.loadSuccess()
                }

                override fun onAdRevenuePaid(impressionData: MaxAd) {
                    mainAdsListener?.onAdRevenuePaid(impressionData)
                }

            })
    }

    /**
     * Side effect: rebuilds readyAdList, and unReadyAd unless a pass is walking it. Returns true
     * only when sorting is on and a unit in readyAdList is listed in viewSortList.
     */
    private fun hasReadyCacheAd():Boolean{
        if (mAdUnitList != null){
            // Rebuilding unReadyAd during a pass would shift the indices preloadAdSecond is
            // walking.
            if (!mInCycle) unReadyAd.clear()
            readyAdList.clear()
            mAdUnitList?.forEachIndexed { _, adVo ->
                if (!TextUtils.isEmpty(adVo.adUnitId)) {
                    if (RewardedMob.getInstance().getAdCacheReady(adVo.adUnitId)){
                        readyAdList.add(adVo)
                    }else if (!mInCycle){
                        unReadyAd.add(adVo)
                    }
                }
            }
        }

        if (useSort && readyAdList.any { viewSortList.contains(it.adUnitId) } && viewSortList.size > 0){
            return true
        }
        return false
    }

    /**
     * Returns the caller's unit only if its revenue is strictly higher; adId at 0.8 against ready
     * units at 0.5 and 1.2 gives the 1.2 unit, and a tie also gives the ready unit.
     */
    fun comparePrice(locationAdId:String): Pair<String, Double> {
        val sourcesCurr = RewardedMob.getInstance().getRevenue(locationAdId)
        if (readyAdList.size == 0){
            return Pair(locationAdId,sourcesCurr)
        }else{
            val readMax = readyAdList.maxBy { RewardedMob.getInstance().getRevenue(it.adUnitId) }
            val sourceReady = RewardedMob.getInstance().getRevenue(readMax.adUnitId)
            return if (sourcesCurr > sourceReady) {
                Pair(locationAdId,sourcesCurr)
            } else {
                Pair(readMax.adUnitId,RewardedMob.getInstance().getRevenue(readMax.adUnitId))
            }
        }
    }

    /**
     * Shows the first id in viewSortList order that has a readyAdList entry still cached, then
     * removes it from readyAdList; if none matches, nothing is shown.
     */
    fun playRewardAd(
        activity: Activity,
        location:String,
        placement:String,
        customData:String,
        tracksMap: HashMap<String, Any>?,
        bookId:String?,
        maxAdListener: MaxAdUtilListener?,
        isWeb: Boolean
    ){
        viewSortList.forEach { id ->
            val adMsg = readyAdList.firstOrNull { TextUtils.equals(it.adUnitId, id) }
            if (adMsg != null) {
                if (RewardedMob.getInstance().getAdCacheReady(adMsg.adUnitId)) {
                    if (isWeb){
                        webPlayRewardAdId = adMsg.adUnitId
                    }
                    MaxAdUtils.playRewardedAd(
                        activity, adMsg.adUnitId, location,true, placement,
                        customData, tracksMap, bookId, "", maxAdListener
                    )
                    readyAdList.remove(adMsg)
                    return
                }
            }
        }
    }

    /**
     * Shows highAdId only if it is in readyAdList, then removes it; otherwise nothing is shown.
     */
    fun playRewardAdId(
        activity: Activity,
        highAdId:String,
        location:String,
        placement:String,
        customData:String,
        tracksMap: HashMap<String, Any>?,
        bookId:String?,
        maxAdListener: MaxAdUtilListener?,
    ){
        val adMsg = readyAdList.firstOrNull { TextUtils.equals(it.adUnitId, highAdId) }
        if (adMsg != null) {
            MaxAdUtils.playRewardedAd(
                activity, adMsg.adUnitId, location,true, placement,
                customData, tracksMap, bookId, "", maxAdListener
            )
            readyAdList.remove(adMsg)
        }
    }

    fun setRecycleRunning(){
        if (mAdUnitList == null) return
        reqBgFg = 1
        // Restarts the loop only if it had run out, dropping the last tick if it is still pending.
        // Otherwise the scheduled tick is still pending and only the counter is reset.
        if (mRecycleRunning <= 0 && ListUtils.isNotEmpty(mAdUnitList)) {
            mRecycleRunning = 9999
            mHandler.removeMessages(cycleMsgWhat)
            startCycleWork()
        } else {
            mRecycleRunning = 9999
        }
    }

    /**
     * Background mode: with trainIntervalLimit 2, two more ticks each run a pass and the third
     * stops the loop.
     */
    fun setRecycleRunningPause(){
        if (mAdUnitList == null) return
        reqBgFg = 2
        mRecycleRunning = trainIntervalLimit
    }

    /**
     * 收益数据收集调用
     */
    fun setRewardRev(rev: Double,agent:Int,originalRev:Double) {
        // After a 1 second delay, appends the sample to the stored JSON list. An agent already
        // holding 10 entries first loses its earliest one, so it stays at 10.
        mainScope.launch {
            delay(1000L)
            //奖励激励数据收集
            val rewardRev = SpData.getRewardRev()
            var rewardArray: MutableList<AgentCpm>
            if (!TextUtils.isEmpty(rewardRev)) {
                rewardArray = GsonUtils.getList(rewardRev, AgentCpm::class.java)
                val size = rewardArray.count {
                    it.a == agent
                }
                if (size == 10) {
                    val index = rewardArray.indexOfFirst {
                        it.a == agent
                    }
                    rewardArray.removeAt(index)
                }
                rewardArray.add(AgentCpm(agent,rev))
            } else {
                rewardArray = mutableListOf(AgentCpm(agent,rev))
            }
            SpData.setRewardRev(GsonUtils.toJson(rewardArray))
            requestAppGlobalApi(agent,originalRev)
        }
    }

    /**
     * 收益数据收集调用
     */
    fun setInterRev(rev: Double,agent:Int,originalRev:Double) {
       // Same per-agent cap of 10 as setRewardRev, kept in the separate interstitial store.
       mainScope.launch {
            delay(1000L)
            val interRev = SpData.getInterRev()
            var interArray: MutableList<AgentCpm>
            if (!TextUtils.isEmpty(interRev)) {
                interArray = GsonUtils.getList(interRev, AgentCpm::class.java)
                val size = interArray.count {
                    it.a == agent
                }
                if (size == 10) {
                    val index = interArray.indexOfFirst {
                        it.a == agent
                    }
                    interArray.removeAt(index)
                }
                interArray.add(AgentCpm(agent, rev))
            } else {
                interArray = mutableListOf(AgentCpm(agent, rev))
            }
            SpData.setInterRev(GsonUtils.toJson(interArray))
            requestAppGlobalApi(agent, originalRev)
        }
    }

    internal fun requestAppGlobalApi(agent: Int, originalRev: Double) {

    }

    /**
     * A non-empty list goes through the order comparison; an empty one flushes all units and
     * resets the config so firstPreloadAd can run again.
     */
    fun refreshAdUnitVo(adUnitVo: AdUnitVo){
        if (ListUtils.isNotEmpty(adUnitVo.adUnitList)){
            PreloadRewardAdHelper.instance.levelChangePreloadAd(adUnitVo)
        }else{
            checkLimitAdEmpty()
            mAdUnitList = null
            viewSortList.clear()
        }
    }

}
