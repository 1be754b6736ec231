/*
 * Shows today's orders on a secondary display, one page at a time, and is controlled only by the
 * keypad. On creation it sets up the RecyclerView with a divider, shows a loading overlay and
 * requests the current page for today's start and end times. The response callback hides the
 * overlay, updates the page label and replaces the adapter rows. Every key event is consumed, and
 * on key-up the key code is mapped by CDCUtil.getByteMap into a code that KeyBoardAmount uses to
 * page between 1 and 10 or to hand control back through btnClick(from). The overlay is inflated
 * once, added to the root once, and afterwards only shown or hidden.
 */
package com.pelmeza.pos.jg.presentation

import android.content.Context
import android.os.Bundle
import android.view.Display
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.branero.core.utils.CDCUtil
import com.pelmeza.pos.jg.R
import com.pelmeza.pos.jg.activity.MainActivity
import com.pelmeza.pos.jg.bean.OrderBean
import com.pelmeza.pos.jg.databinding.PresentationOrderListBinding
import com.pelmeza.pos.jg.utils.StringUtils
import com.pelmeza.pos.jg.utils.SystemTimeUtils
import com.pelmeza.pos.jg.utils.TempLogUtls
import com.pelmeza.pos.jg.viewmodel.MainViewModel
import java.util.Locale

/**
 * 副屏-订单列表
 */
class OrderListPresentation(
    context: Context,
    display: Display,
    val from: Int,
    var btnClick: (Int) -> Unit
) : BasePresentation(context, display) {

    private var binding: PresentationOrderListBinding? = null
    private var TAG = "OrderListPresentation"

    /**
     * The lazy cast requires the context to be a MainActivity and first runs when getOrderList is
     * called from onCreate.
     */
    private val viewModel: MainViewModel by lazy { (context as MainActivity).viewModel }
    //当前页码
    var page = 1
    /**
     * The payment label comes from the first positive amount, checked in the order Alipay, WeChat,
     * then the third field; for example alipayamt 0 and wechatpayamt 5.0 give 微信, and no positive
     * amount leaves the label empty.
     */
    private val adapter= object : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_order) {
        override fun convert(helper: BaseViewHolder, item: OrderBean) {

            var way=""
            if (item.alipayamt>0.0)
                way="支付宝"
            else if (item.wechatpayamt>0.0)
                way="微信"
            else if (item.ylpayamt>0.0)
                way="云闪付"
            // A null payat is formatted as time 0 instead of failing.
            helper.setText(R.id.tv_time,TimeUtils.millis2String(item.payat?:0L, "yyyy-MM-dd HH:mm"))
            helper.setText(R.id.tv_way,way)
            helper.setText(R.id.tv_old,StringUtils.removeTrailingZeros(item.orderamt))
            // Locale.US keeps '.' as the decimal separator on any device locale; for example
            // orderamt 20.0 and payamt 18.5 give "1.50" before trailing zeros are trimmed.
            val discount = "%.2f".format(Locale.US, item.orderamt - item.payamt)
            helper.setText(R.id.tv_discount,StringUtils.removeTrailingZeros(discount))
            helper.setText(R.id.tv_actual,StringUtils.removeTrailingZeros(item.payamt))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TempLogUtls.writeLog(TAG, "initview")
        binding = PresentationOrderListBinding.inflate(layoutInflater)
        setContentView(binding!!.getRoot())
        initView()
    }
    private fun initView() {
        // If getDrawable returns null, the divider keeps its default drawable.
        binding!!.recyOrder.setLayoutManager(
            LinearLayoutManager(context).also { layoutManager ->
                binding!!.recyOrder.addItemDecoration(
                    // 分割线
                    DividerItemDecoration(context, layoutManager.orientation).apply {
                        ContextCompat.getDrawable(context, R.drawable.divider_order_list)
                            ?.let { d -> setDrawable(d) }
                    })
            }
        )
        binding!!.recyOrder.adapter=adapter
        // The overlay is shown before the request and is hidden only in the response callback.
        showLoadingOverlay("加载中...")
        TempLogUtls.writeLog(TAG,"调用订单列表接口:")
        getOrderList()
    }
    private fun getOrderList() {
        // The request uses the current page field, so callers must change page before calling
        // this.
        viewModel.getOrderList("" + SystemTimeUtils.getTodayStartTime(),
            "" + SystemTimeUtils.getTodayEndTime(),page) {
            TempLogUtls.writeLog(TAG,"订单列表接口返回:"+it?.traceid)
            // The overlay is hidden for every response, including a null one, and the rows passed
            // on are whatever came back.
            hideLoadingOverlay()
            // The fixed 10 matches the upper page limit enforced in KeyBoardAmount.
            binding?.tvPager?.text="当前第${page}/10页"
            adapter.setList(it?.data?.rows)
        }
    }
    /**
     * 捕获所有按键事件，交给小键盘映射处理
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        LogUtils.d(TAG,"按键事件："+event.keyCode)
        // Every key is consumed; only key-up reaches KeyBoardAmount, so each press acts once.
        if (event.action != KeyEvent.ACTION_UP) return true
        return handleKeyEvent(event)
    }

    private fun handleKeyEvent(keyEvent: KeyEvent): Boolean {
        val bKeys = CDCUtil.getByteMap(keyEvent.keyCode)
        // A negative result means the key has no mapping, but it is still consumed.
        if (bKeys >= 0) {
            KeyBoardAmount(bKeys)
        }
        return true
    }
    /**
     * By the logged labels, code 12 returns to the screen identified by from, codes 16 and 17 page
     * within 1..10, and the other codes only log.
     */
    fun KeyBoardAmount(bKeys: Byte) {
        when (bKeys.toInt()) {
            11->{
                LogUtils.i("加号")

            }
            12 -> {
                LogUtils.i("查询")
                TempLogUtls.writeLog(TAG,"按键事件:查询-from:"+from)
                btnClick.invoke(from)
            }
            14 -> {
                LogUtils.i("清除")

            }
            15 -> {
                LogUtils.i("确认")
            }

            16 -> {
                LogUtils.i("上翻")
                // The page is changed before fetching; for example page 3 becomes 2 and page 2 is
                // requested, while page 1 only shows a toast.
                if (page>1) {
                    page--
                    showLoadingOverlay("加载中...")
                    getOrderList()
                }else
                    ToastUtils.showShort("没有上一页了")
            }
            17 -> {
                LogUtils.i("下翻")
                // On page 10 no request is made and a toast explains the limit.
                if (page<10) {
                    page++
                    showLoadingOverlay("加载中...")
                    getOrderList()
                }else
                    ToastUtils.showShort("最多只能查询10页数据")
            }
            18 -> {
                LogUtils.i("功能")
            }
        }
    }
    /**
     * 显示加载中效果
     * @param message 显示的文字（可选）
     */
    fun showLoadingOverlay(message: String = "加载中...") {
        // 1. 初始化遮罩（只执行一次）
        if (loadingOverlay == null) {
            // The message is applied only when the overlay is first inflated, and later calls
            // reuse the existing text.
            loadingOverlay = layoutInflater.inflate(R.layout.layout_loading_overlay, null).apply {
                findViewById<TextView>(R.id.tv_loading_text).text = message
            }
            // 拦截点击，避免穿透到下层视图
            loadingOverlay!!.setOnClickListener {
            }
        }

        // 2. 插入到根布局（确保只插入一次）
        loadingOverlay?.let {
            // Checking the parent prevents adding the overlay twice, because a View that already
            // has a parent cannot be added to another ViewGroup.
            if (it.parent == null) {
                // 使用原生 ViewGroup.LayoutParams
                val lp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // The overlay is added only when the root is a ViewGroup, so that it fills and
                // covers the whole list.
                binding?.root?.let { parent ->
                    if (parent is ViewGroup) {
                        parent.addView(it, lp)
                    }
                }
            }
            // 显示
            it.visibility = View.VISIBLE
        }
    }
    /**
     * 隐藏加载中效果
     */
    fun hideLoadingOverlay() {
        // GONE keeps the overlay attached, so the next show only has to make it visible again.
        loadingOverlay?.visibility = View.GONE
    }
    // 声明遮罩视图
    private var loadingOverlay: View? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }
}
