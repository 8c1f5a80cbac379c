/*
 * Keeps a pool of interstitial ad units preloaded in timed cycles on the main thread and picks
 * which cached unit to play when an ad is requested. firstPreloadAd stores the unit configuration
 * and waits for MaxApi to initialise, then startCycleWork runs a cycle and reposts itself through
 * mHandler while its cycle budget lasts. A cycle splits the units into readyAdList and unReadyAd,
 * then walks unReadyAd by index through preloadAdSecond and preloadAds, whose load callbacks
 * advance or retry the walk while counting failures in mAdFailedTimesMap and pausing units in
 * mAdPauseMap. showRewardAd serves priorityReadyAdList first, then the sort order, then the
 * better-paying of the requested unit and the best ready one. refreshAdUnitVo swaps the
 * configuration, and setRewardRev and setInterRev keep a capped revenue history in SpData.
 */
package com.solbeno.goodnovel.max

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.collection.ArrayMap
import com.applovin.mediation.MaxAd
import com.nr.admodule.core.InterstitialMob
import com.nr.admodule.core.MaxApi
import com.nr.admodule.core.ads.AdPositionUtil
import com.nr.admodule.core.ads.AdUnitVo
import com.nr.admodule.core.ads.AgentCpm
import com.nr.admodule.core.ads.Constants
import com.nr.admodule.core.ads.GsonUtils
import com.nr.admodule.core.ads.ListUtils
import com.nr.admodule.core.ads.MaxAdUtilListener
import com.nr.admodule.core.ads.MaxAdUtils
import com.nr.admodule.core.ads.PreloadAdsListener
import com.nr.admodule.core.ads.PreloadRewardAdHelper
import com.nr.admodule.core.ads.UnitAdMsg
import com.nr.admodule.utils.AdLog
import com.nr.admodule.utils.SpData
import java.lang.ref.WeakReference
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Single shared instance; the constructor is private, so callers go through getInstance.
 */
class PreloadMaxInterHelper private constructor() {

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still get one instance.
         */
        private val helper: PreloadMaxInterHelper by lazy { PreloadMaxInterHelper() }

        fun getInstance() = helper
    }

    /**
     * Message code for the cycle tick; removeMessages uses it to drop a posted cycle.
     */
    val cycleMsgWhat = 2002

    /**
     * Bound to the main looper, so cycles run on the main thread, the same thread as MainScope
     * coroutines, which keeps every list and map here touched from one thread.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == cycleMsgWhat) {
                startCycleWork()
            }
        }
    }
    /**
     * Held weakly so the singleton does not keep an activity alive; without a live activity
     * preloadAds loads nothing.
     */
    private var activityWeakReference: WeakReference<Activity>? = null
    private val mainScope = MainScope()
    /**
     * Remaining cycles startCycleWork may run before it stops reposting: reset to 9999 by
     * setRecycleRunning and to trainIntervalLimit by setRecycleRunningPause.
     */
    private var mRecycleRunning = 9999
    /**
     * Set to 1 by setRecycleRunning and 2 by setRecycleRunningPause.
     */
    private var reqBgFg = 1
    /**
     * True while preloadAdSecond is walking unReadyAd; load callbacks only chain when it is set,
     * and hasReadyCacheAd leaves unReadyAd alone while it is.
     */
    private var mInCycle = false
    /**
     * Lets startPreload report to MaxApi once per cycle, on the first load that starts.
     */
    private var mFirstCycleRequest = true
    /**
     * Null means unconfigured: firstPreloadAd only proceeds then, and the recycle switches return
     * early.
     */
    private var mAdUnitList: List<UnitAdMsg>? = null

    /**
     * Pause length in minutes for a unit that used up its retries; preloadAdSecond converts it, so
     * 100 becomes 6,000,000 ms.
     */
    private var fuseTime = 100
    /**
     * Cycle budget granted once setRecycleRunningPause is called; with 2, two more cycles run and
     * then scheduling stops.
     */
    private var trainIntervalLimit = 2
    /**
     * Milliseconds waited after a successful load before moving to the next unit.
     */
    private var requestIntervalTime: Long = 500
    /**
     * Seconds between cycles; startCycleWork multiplies by 1000, so 200 gives a 200,000 ms
     * interval.
     */
    private var trainIntervalTime: Long = 200

    /**
     * Taken from viewSortFlag == 1; when false hasReadyCacheAd reports no sorted play and
     * showRewardAd falls back to revenue comparison.
     */
    private var useSort = true
    /**
     * Unit ids in play order for playRewardAd; startPreloadAd also counts a stuck load as a
     * failure only for ids listed here.
     */
    private val viewSortList = ArrayList<String>()

    /**
     * Units not cached at the start of a cycle; preloadAdSecond walks it by index, so it must not
     * be rebuilt mid-cycle.
     */
    private val unReadyAd = ArrayList<UnitAdMsg>()
    /**
     * Cached units found by the last rebuild; comparePrice, playRewardAd and playRewardAdId read
     * it and the play methods remove what they show.
     */
    private val readyAdList = ArrayList<UnitAdMsg>()
    /**
     * Cached units dropped from the configuration by checkLimitAd or checkLimitAdEmpty;
     * showRewardAd plays them first, oldest entry first.
     */
    private val priorityReadyAdList = ArrayList<UnitAdMsg>()

    /**
     * Unit id to the millisecond time its pause began; preloadAdSecond treats a stored 0 as not
     * paused.
     */
    private val mAdPauseMap = ArrayMap<String, Long>()
    /**
     * Per-unit failure count; null before any failure, -1 after a success or after a pause, and a
     * later failure counts up again from 0.
     */
    private val mAdFailedTimesMap = ArrayMap<String, Int>()

    /**
     * Must be called before loads are useful, since preloadAds needs the activity.
     */
    fun setActivity(activity: Activity) {
        activityWeakReference = WeakReference(activity)
    }

    /**
     * Only the first call on an unconfigured helper takes effect; later changes go through
     * refreshAdUnitVo.
     */
    fun firstPreloadAd(adUnitVo: AdUnitVo) {
        if (mAdUnitList != null) {
            return
        }
        // Stored before the emptiness check, so an empty non-null list still blocks later calls to
        // this method.
        mAdUnitList = adUnitVo.adUnitList
        if (ListUtils.isEmpty(mAdUnitList)) {
            return
        }
        fuseTime = adUnitVo.fuseTime
        trainIntervalLimit = adUnitVo.trainIntervalLimit
        requestIntervalTime = adUnitVo.requestIntervalTime
        trainIntervalTime = adUnitVo.trainIntervalTime
        useSort = adUnitVo.viewSortFlag == 1
        viewSortList.addAll(adUnitVo.viewSortList)

        // Cycles start only after the SDK reports initialised.
        preLoadDelay()
    }

    /**
     * Reconfigures only when the play order differs; equal-length orders are compared element by
     * element, so [a, b] to [a, b] returns early while [a, b] to [b, a] reconfigures. Changes to
     * the other fields alone are ignored when the order is unchanged.
     */
    private fun levelChangePreloadAd(adUnitVo: AdUnitVo) {
        val oldLevelSize = viewSortList.size
        if (oldLevelSize > 0 && viewSortList.size == adUnitVo.viewSortList.size) {
            var index = 0
            var same = true
            while (index < oldLevelSize) {
                if (!TextUtils.equals(viewSortList[index], adUnitVo.viewSortList[index])) {
                    same = false
                    break
                }
                index++
            }
            if (same) {
                AdLog.i("muccc_same")
                return
            }
        }
        AdLog.i("muccc_diff adUnitVo.adUnitList = ${adUnitVo.adUnitList}")
        // Runs before mAdUnitList is replaced because it walks the old unit list.
        checkLimitAd(adUnitVo)
        mAdUnitList = adUnitVo.adUnitList
        fuseTime = adUnitVo.fuseTime
        trainIntervalLimit = adUnitVo.trainIntervalLimit
        requestIntervalTime = adUnitVo.requestIntervalTime
        trainIntervalTime = adUnitVo.trainIntervalTime
        useSort = adUnitVo.viewSortFlag == 1
        viewSortList.clear()
        viewSortList.addAll(adUnitVo.viewSortList)

        // With cached leftovers waiting, the cycle stays stopped after checkLimitAd removed it;
        // showRewardAd restarts it when it takes the last leftover.
        if (priorityReadyAdList.size == 0) {
            mHandler.sendEmptyMessage(cycleMsgWhat)
        }
    }

    /**
     * For each old unit whose id is absent from the new order, a cached ad is kept for priority
     * play, otherwise its loading flag is cleared and the ad destroyed. The pending cycle is then
     * removed so the caller decides when to restart.
     */
    private fun checkLimitAd(adUnitVo: AdUnitVo) {
        mAdUnitList?.let {
            for (adMsg in it) {
                if (!TextUtils.isEmpty(adMsg.adUnitId)) {
                    if (!adUnitVo.viewSortList.contains(adMsg.adUnitId)) {
                        if (InterstitialMob.getInstance()
                                .getAdCacheReady(adMsg.adUnitId)
                        ) {
                            priorityReadyAdList.add(adMsg)
                        } else {
                            if (InterstitialMob.getInstance()
                                    .getAdIsLoading(adMsg.adUnitId)
                            ) {
                                InterstitialMob.getInstance()
                                    .putAdIsLoadingEnd(adMsg.adUnitId)
                            }
                            InterstitialMob.getInstance().destroyAd(adMsg.adUnitId)
                        }
                    }
                }
            }
        }
        mHandler.removeMessages(cycleMsgWhat)
    }

    /**
     * Same handling as checkLimitAd but for every configured unit, used when the new configuration
     * has no units.
     */
    private fun checkLimitAdEmpty() {
        mAdUnitList?.let {
            for (adMsg in it) {
                if (!TextUtils.isEmpty(adMsg.adUnitId)) {
                    if (InterstitialMob.getInstance()
                            .getAdCacheReady(adMsg.adUnitId)
                    ) {
                        priorityReadyAdList.add(adMsg)
                    } else {
                        if (InterstitialMob.getInstance()
                                .getAdIsLoading(adMsg.adUnitId)
                        ) {
                            InterstitialMob.getInstance()
                                .putAdIsLoadingEnd(adMsg.adUnitId)
                        }
                        InterstitialMob.getInstance().destroyAd(adMsg.adUnitId)
                    }
                }
            }
        }
        mHandler.removeMessages(cycleMsgWhat)
    }

    /**
     * Polls every 2 s in a fresh coroutine until MaxApi reports initialised, then starts the first
     * cycle.
     */
    private fun preLoadDelay() {
        mainScope.launch {
            if (MaxApi.getInstance().checkIsInit()) {
                startCycleWork()
            } else {
                // SDK not ready yet, try again later
                delay(2000)
                preLoadDelay()
            }
        }
    }

    /**
     * Starts a cycle, spends one unit of budget and posts the next tick, so the interval is
     * measured from cycle start, not from when the asynchronous walk ends. With budget 2 it runs
     * twice, then the third tick only logs the pause and posts nothing.
     */
    private fun startCycleWork() {
        if (mRecycleRunning > 0) {
            AdLog.i("muccc_ cycle_start")
            startPreloadAd()
            mRecycleRunning--
            mHandler.sendEmptyMessageDelayed(cycleMsgWhat, trainIntervalTime * 1000)
        } else {
            AdLog.i("muccc_ cycle_pause")
        }
    }

    /**
     * Cleared inside the coroutine, after it waits and just before it refills them.
     */
    private fun startPreloadAd() {
        mainScope.launch {
            // An id from hasAdIsLoading means a load is still in flight; an empty string means
            // none.
            val loadingId = InterstitialMob.getInstance().hasAdIsLoading()
            if (!TextUtils.isEmpty(loadingId)) {
                // give the pending load time to finish, then count it as a failure if it didn't
                delay(10000)
                // After the wait, a unit that is still not cached and is in the play order is
                // counted as failed.
                if (!InterstitialMob.getInstance().getAdCacheReady(loadingId) && viewSortList.contains(
                        loadingId
                    )
                ) {
                    val times = mAdFailedTimesMap[loadingId]
                    if (times == null) {
                        // The first recorded failure is 0. Later failures
                        // count up to fuseTimes, then the unit is paused and reset to -1. With
                        // fuseTimes 2, the stored values go null, 0, 1, 2, and then pause.
                        mAdFailedTimesMap[loadingId] = 0
                    } else {
                        // fuseTimes -1 keeps the count at -1, so this path never pauses such a
                        // unit.
                        if (mAdUnitList != null) {
                            val unitAdMsg =
                                mAdUnitList!!.find { TextUtils.equals(it.adUnitId, loadingId) }
                            if (unitAdMsg != null) {
                                if (unitAdMsg.fuseTimes == -1) {
                                    mAdFailedTimesMap[loadingId] = -1
                                } else {
                                    // With fuseTimes 2 and a stored 2, 3 exceeds the limit, so the
                                    // unit is paused.
                                    if (times + 1 <= unitAdMsg.fuseTimes) {
                                        mAdFailedTimesMap[loadingId] = times + 1
                                    } else {
                                        mAdPauseMap[loadingId] = System.currentTimeMillis()
                                        mAdFailedTimesMap[loadingId] = -1
                                        MaxApi.getInstance()
                                            .adVirtSpot(2, "INTER", loadingId)
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // Both partitions are rebuilt from the current cache state at the start of each cycle.
            unReadyAd.clear()
            readyAdList.clear()
            mAdUnitList?.let {
                for (adMsg in it) {
                    if (!TextUtils.isEmpty(adMsg.adUnitId)) {
                        if (InterstitialMob.getInstance()
                                .getAdCacheReady(adMsg.adUnitId)
                        ) {
                            readyAdList.add(adMsg)
                        } else {
                            unReadyAd.add(adMsg)
                        }
                    }
                }
                // A walk starts only if some unit is uncached; its flags reset so callbacks chain
                // and the first load reports once.
                if (unReadyAd.size > 0) {
                    mInCycle = true
                    mFirstCycleRequest = true
                    preloadAdSecond(0)
                } else {
                    AdLog.i("muccc_ cycle_end_all_ready")
                }
            }
        }
    }

    /**
     * Moves the walk to index, skipping paused units by recursing to the next index; past the end
     * it clears the cycle flags. Retries from preloadFailed call it with the same index and
     * adRetry 2.
     */
    fun preloadAdSecond(index: Int, adRetry: Int = 1) {
        if (index >= unReadyAd.size) {
            mFirstCycleRequest = false
            mInCycle = false
            AdLog.i("muccc_ cycle_end")
            return
        }
        val adMsg = unReadyAd[index]
        val pauseTime = mAdPauseMap[adMsg.adUnitId]
        // a paused unit is skipped until fuseTime minutes have passed
        if (pauseTime != null && pauseTime > 0) {
            // Example: paused at T with fuseTime 100, the unit is skipped until T + 6,000,000 ms,
            // then its entry is removed and it loads again.
            if (System.currentTimeMillis() - pauseTime <= fuseTime * 60 * 1000) {
                preloadAdSecond(index + 1)
                return
            } else {
                mAdPauseMap.remove(adMsg.adUnitId)
            }
        }
        preloadAds(adMsg, index, adRetry)
    }

    /**
     * Waits 10 s once if another unit is loading, skips units that are playing, then starts a
     * cache load whose callbacks continue the walk.
     */
    private fun preloadAds(adMsg: UnitAdMsg, index: Int, adRetry: Int) {
        mainScope.launch {
            val loadingId = InterstitialMob.getInstance().hasAdIsLoading()
            if (!TextUtils.isEmpty(loadingId)) {
                delay(10000)
            }
            if (InterstitialMob.getInstance().getAdIsPlaying(adMsg.adUnitId)) {
                preloadAdSecond(index + 1)
                return@launch
            }
            activityWeakReference?.let {
                // With no live activity nothing is loaded and nothing here calls preloadAdSecond.
                it.get()?.let { ac ->
                    val mTracks = adMsg.tracks
                    val customData =
                        AdPositionUtil.getMaxCustomData("0", mTracks, "")
                    val adTracks = AdPositionUtil.getTracksData("0", mTracks)
                    MaxAdUtils.loadCacheInterstitialAd(
                        ac,
                        adMsg.adUnitId,
                        Constants.AD_PREMIUM_REWARD,
                        AdPositionUtil.getMaxPlacementInfo(Constants.AD_PREMIUM_REWARD),
                        customData,
                        adTracks,
                        object : PreloadAdsListener {
                            override fun startPreload(adId: String) {
                                if (mFirstCycleRequest) {
                                    mFirstCycleRequest = false
                                    MaxApi.getInstance().adVirtSpot(
                                        1, "INTER", ""
                                    )
                                }
                            }

                            override fun preloadSuccess(adId: String) {
                                // Callbacks that arrive while no cycle is walking are ignored.
                                if (mInCycle) {
                                    // A success resets the count and moves on after
                                    // requestIntervalTime.
                                    mAdFailedTimesMap[adId] = -1
                                    mainScope.launch {
                                        delay(requestIntervalTime)
                                        preloadAdSecond(index + 1)
                                    }
                                }
                            }

                            // With fuseTimes 2 a unit fails at most four times in a row: counts 0,
                            // 1, 2 each retry the same index, and the fourth failure pauses it.
                            // With fuseTimes -1 the first failure moves on, and later failures
                            // store a 0 pause, which preloadAdSecond does not treat as paused.
                            override fun preloadFailed(adId: String) {
                                if (mInCycle) {
                                    val times = mAdFailedTimesMap[adId]
                                    if (times == null) {
                                        if (adMsg.fuseTimes == -1) {
                                            mAdFailedTimesMap[adId] = -1
                                            preloadAdSecond(index + 1)
                                        } else {
                                            mAdFailedTimesMap[adId] = 0
                                            preloadAdSecond(index, 2)
                                        }
                                    } else {
                                        if (times + 1 <= adMsg.fuseTimes) {
                                            mAdFailedTimesMap[adId] = times + 1
                                            preloadAdSecond(index, 2)
                                        } else {
                                            if (adMsg.fuseTimes == -1) {
                                                mAdPauseMap[adId] = 0
                                            } else {
                                                mAdPauseMap[adId] = System.currentTimeMillis()
                                                MaxApi.getInstance().adVirtSpot(
                                                    2, "INTER", adId
                                                )
                                            }
                                            mAdFailedTimesMap[adId] = -1
                                            preloadAdSecond(index + 1)
                                        }
                                    }
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * Picks the ad in three steps: a leftover priority ad, else the first ready unit in play
     * order, else whichever of adId and the best ready unit earns more. Only the adId path uses
     * the caller's needNext, customData, tracksMap and adMark.
     */
    fun showRewardAd(
        mActivity: Activity,
        adId: String,
        location: String,
        needNext: Boolean,
        placement: String,
        customData: String,
        tracksMap: HashMap<String, Any?>?,
        bookId: String?,
        adMark: String,
        maxAdListener: MaxAdUtilListener?,
        isWeb: Boolean = false
    ) {
        AdLog.i("muccc_ clickShow_ readySize = ${priorityReadyAdList.size}")
        if (priorityReadyAdList.size > 0) {
            val nextUnitAdMsg = priorityReadyAdList[0]
            playPriorityReadyAd(
                nextUnitAdMsg,
                mActivity,
                location,
                false,
                placement,
                bookId,
                adMark,
                maxAdListener
            )
            // The posted tick runs after this method returns, so removeAt below has already
            // emptied the list when the cycle restarts.
            if (priorityReadyAdList.size == 1) {
                mHandler.sendEmptyMessage(cycleMsgWhat)
            }
            priorityReadyAdList.removeAt(0)
            return
        }
        // Besides deciding, this call rebuilds readyAdList, which comparePrice and playRewardAdId
        // below read.
        if (hasReadyCacheAd()) {
            playRewardAd(mActivity, location, placement, bookId, maxAdListener, isWeb)
        } else {
            // When the requested id wins, it is played directly; otherwise the best ready unit is
            // played.
            val compareRevPair = comparePrice(adId)
            if (TextUtils.equals(compareRevPair.first, adId)) {
                if (isWeb) {
                    // Records which unit is shown for web callers.
                    PreloadRewardAdHelper.webPlayRewardAdId = adId
                }
                MaxAdUtils.playInterstitialAd(
                    mActivity,
                    adId,
                    location,
                    needNext,
                    placement,
                    customData,
                    tracksMap,
                    bookId,
                    adMark,
                    maxAdListener
                )
            } else {
                if (isWeb) {
                    PreloadRewardAdHelper.webPlayRewardAdId = compareRevPair.first
                }
                playRewardAdId(
                    mActivity,
                    compareRevPair.first,
                    location,
                    placement,
                    bookId,
                    maxAdListener
                )
            }
        }
    }

    /**
     * Plays a leftover unit with needNext forced false and forwards every callback to the caller's
     * listener, destroying the unit's ad once it closes since it no longer belongs to the
     * configuration.
     */
    private fun playPriorityReadyAd(
        unitAdMsg: UnitAdMsg,
        mActivity: Activity,
        location: String,
        needNext: Boolean,
        placement: String,
        bookId: String?,
        adMark: String,
        mainAdsListener: MaxAdUtilListener?
    ) {
        val mTracks = unitAdMsg.tracks
        val customData = AdPositionUtil.getMaxCustomData("0", mTracks, "")
        val adTracks = AdPositionUtil.getTracksData("0", mTracks)
        MaxAdUtils.playInterstitialAd(
            mActivity,
            unitAdMsg.adUnitId,
            location,
            needNext,
            placement,
            customData,
            adTracks,
            bookId,
            adMark,
            object : MaxAdUtilListener {
                override fun setWebCallback(callback: String) {
                    mainAdsListener?.setWebCallback(callback)
                }

                override fun onAdOpened() {
                    mainAdsListener?.onAdOpened()
                }

                override fun onAdClose(adPlaySuccess: Boolean, adMark: String) {
                    mainAdsListener?.onAdClose(adPlaySuccess, adMark)
                    InterstitialMob.getInstance().destroyAd(unitAdMsg.adUnitId)
                }

                override fun earnedReward(adMark: String) {
                    mainAdsListener?.earnedReward(adMark)
                }

                override fun failToShow(adMark: String) {
                    mainAdsListener?.failToShow(adMark)
                }

                override fun loadErrorWithCode(code: Int, adMark: String) {
                    mainAdsListener?.loadErrorWithCode(code, adMark)
                }

                override fun loadSuccess() {
                    mainAdsListener?.loadSuccess()
                }

                override fun onAdRevenuePaid(maxAd: MaxAd) {
                    mainAdsListener?.onAdRevenuePaid(maxAd)
                }
            })
    }

    /**
     * Rebuilds readyAdList from the cache; unReadyAd is rebuilt only outside a cycle. When
     * mAdUnitList is null both lists are left as they were. Example: order [a, b] with only c
     * ready returns false.
     */
    private fun hasReadyCacheAd(): Boolean {
        mAdUnitList?.let {
            // unReadyAd is left alone while a cycle walks it by index.
            if (!mInCycle) unReadyAd.clear()
            readyAdList.clear()
            for (adMsg in it) {
                if (!TextUtils.isEmpty(adMsg.adUnitId)) {
                    if (InterstitialMob.getInstance()
                            .getAdCacheReady(adMsg.adUnitId)
                    ) {
                        readyAdList.add(adMsg)
                    } else if (!mInCycle) {
                        unReadyAd.add(adMsg)
                    }
                }
            }
        }
        // Sorted play needs the sort flag and a ready unit that the non-empty order lists.
        return useSort && readyAdList.any { viewSortList.contains(it.adUnitId) } && viewSortList.size > 0
    }

    /**
     * Returns adId unless a ready unit earns at least as much; ties go to the ready unit. Example:
     * adId revenue 0.5 against ready max 0.5 returns the ready unit with 0.5; an empty readyAdList
     * returns adId with its own revenue.
     */
    fun comparePrice(locationAdId: String): Pair<String, Double> {
        val baseAdIdRev =
            InterstitialMob.getInstance().getRevenue(locationAdId)
        if (readyAdList.size == 0) {
            return Pair(locationAdId, baseAdIdRev)
        }
        val maxOriginMsg = readyAdList.maxBy {
            InterstitialMob.getInstance().getRevenue(it.adUnitId)
        }
        return if (baseAdIdRev > InterstitialMob.getInstance()
                .getRevenue(maxOriginMsg.adUnitId)
        ) {
            Pair(locationAdId, baseAdIdRev)
        } else {
            Pair(
                maxOriginMsg.adUnitId,
                InterstitialMob.getInstance().getRevenue(maxOriginMsg.adUnitId)
            )
        }
    }

    /**
     * Plays the first id in play order that is in readyAdList and still cached, with needNext true
     * and an empty adMark, then drops it from readyAdList; if none qualifies nothing is played.
     */
    fun playRewardAd(
        activity: Activity,
        location: String,
        placement: String,
        bookId: String?,
        maxAdListener: MaxAdUtilListener?,
        isWeb: Boolean
    ) {
        for (id in viewSortList) {
            val readyUnitAd = readyAdList.find { TextUtils.equals(it.adUnitId, id) }
            readyUnitAd?.let {
                // A listed unit that no longer reports cached is passed over for the next id in
                // order.
                if (InterstitialMob.getInstance().getAdCacheReady(it.adUnitId)) {
                    if (isWeb) {
                        PreloadRewardAdHelper.webPlayRewardAdId = it.adUnitId
                    }
                    val mTracks = it.tracks
                    val customData =
                        AdPositionUtil.getMaxCustomData("0", mTracks, "")
                    val adTracks = AdPositionUtil.getTracksData("0", mTracks)
                    MaxAdUtils.playInterstitialAd(
                        activity,
                        it.adUnitId,
                        location,
                        true,
                        placement,
                        customData,
                        adTracks,
                        bookId,
                        "",
                        maxAdListener
                    )
                    readyAdList.remove(it)
                    return
                }
            }
        }
    }

    /**
     * Plays highAdId only if it is in readyAdList; comparePrice returns a non-requested id only
     * from that list.
     */
    fun playRewardAdId(
        activity: Activity,
        highAdId: String,
        location: String,
        placement: String,
        bookId: String?,
        maxAdListener: MaxAdUtilListener?
    ) {
        val readyUnitAd = readyAdList.find { TextUtils.equals(it.adUnitId, highAdId) }
        readyUnitAd?.let {
            val mTracks = it.tracks
            val customData =
                AdPositionUtil.getMaxCustomData("0", mTracks, "")
            val adTracks = AdPositionUtil.getTracksData("0", mTracks)
            MaxAdUtils.playInterstitialAd(
                activity,
                it.adUnitId,
                location,
                true,
                placement,
                customData,
                adTracks,
                bookId,
                "",
                maxAdListener
            )
            readyAdList.remove(it)
        }
    }

    fun setRecycleRunning() {
        // No-op until a configuration is stored.
        if (mAdUnitList == null) return
        reqBgFg = 1
        // Restarts only when scheduling had stopped, dropping the last cycle if it is still posted.
        // Otherwise a cycle is already posted, and a second would double the schedule.
        if (mRecycleRunning <= 0 && ListUtils.isNotEmpty(mAdUnitList)) {
            mRecycleRunning = 9999
            mHandler.removeMessages(cycleMsgWhat)
            startCycleWork()
        } else {
            mRecycleRunning = 9999
        }
    }

    /**
     * Does not stop scheduling at once: posted cycles keep running until the trainIntervalLimit
     * budget is spent. If scheduling had already stopped, nothing is posted and no cycle restarts.
     */
    fun setRecycleRunningPause() {
        if (mAdUnitList == null) return
        reqBgFg = 2
        mRecycleRunning = trainIntervalLimit
    }

    /**
     * After 1 s, appends (agent, rev) to the JSON history in SpData. An agent already holding 10
     * records loses its first one, the oldest since new records go to the end, so it stays at 10.
     */
    fun setRewardRev(rev: Double, agent: Int, originalRev: Double) {
        mainScope.launch {
            delay(1000)
            val rewardRev = SpData.getRewardRev()
            val agentCpmList: MutableList<AgentCpm>
            if (!TextUtils.isEmpty(rewardRev)) {
                agentCpmList =
                    GsonUtils.getList(rewardRev, AgentCpm::class.java)!!
                // keep at most 10 records per agent, dropping the oldest
                val total = agentCpmList.count { it.a == agent }
                if (total == 10) {
                    val index = agentCpmList.indexOfFirst { it.a == agent }
                    agentCpmList.removeAt(index)
                }
                agentCpmList.add(AgentCpm(agent, rev))
            } else {
                agentCpmList = mutableListOf()
                agentCpmList.add(AgentCpm(agent, rev))
            }
            SpData.setRewardRev(GsonUtils.toJson(agentCpmList))
            requestAppGlobalApi(agent, originalRev)
        }
    }

    /**
     * Same capped history as setRewardRev, kept under the interstitial revenue key.
     */
    fun setInterRev(rev: Double, agent: Int, originalRev: Double) {
        mainScope.launch {
            delay(1000)
            val interRev = SpData.getInterRev()
            val agentCpmList: MutableList<AgentCpm>
            if (!TextUtils.isEmpty(interRev)) {
                agentCpmList =
                    GsonUtils.getList(interRev, AgentCpm::class.java)!!
                // keep at most 10 records per agent, dropping the oldest
                val total = agentCpmList.count { it.a == agent }
                if (total == 10) {
                    val index = agentCpmList.indexOfFirst { it.a == agent }
                    agentCpmList.removeAt(index)
                }
                agentCpmList.add(AgentCpm(agent, rev))
            } else {
                agentCpmList = mutableListOf()
                agentCpmList.add(AgentCpm(agent, rev))
            }
            SpData.setInterRev(GsonUtils.toJson(agentCpmList))

            requestAppGlobalApi(agent, originalRev)
        }
    }

    /**
     * A non-empty list reconfigures through levelChangePreloadAd. An empty one hands cached ads to
     * priority play, destroys the rest and unconfigures the helper, so firstPreloadAd can
     * configure it again and the recycle switches become no-ops.
     */
    fun refreshAdUnitVo(adUnitVo: AdUnitVo) {
        if (ListUtils.isNotEmpty(adUnitVo.adUnitList)) {
            levelChangePreloadAd(adUnitVo)
        } else {
            checkLimitAdEmpty()
            mAdUnitList = null
            viewSortList.clear()
        }
    }

    private fun requestAppGlobalApi(agent: Int, originalRev: Double) {
    }

}
