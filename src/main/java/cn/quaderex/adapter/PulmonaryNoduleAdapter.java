/*
 * Adapter that turns each nodule result into one line of text: image number, coordinate,
 * confidence as a percentage and diameter in mm. The constructor also stores a series index.
 */
package cn.quaderex.adapter;

import cn.quaderex.R;
import cn.quaderex.model.entity.PulmonaryNoduleConclusionBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * AI 肺结节列表: 每行一个结节(所在图像、坐标、置信度、直径), 点击跳到该图像
 */
public class PulmonaryNoduleAdapter extends BaseQuickAdapter<PulmonaryNoduleConclusionBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * 序列在列表中的位置
     */
    private int mIndex;

    public PulmonaryNoduleAdapter(int layoutResId, List<PulmonaryNoduleConclusionBean.DataBean.ListBean> data, int index) {
        super(layoutResId, data);
        this.mIndex = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, PulmonaryNoduleConclusionBean.DataBean.ListBean item) {
        // Starts as the raw score, so a score that does not parse as a number is shown as
        // received.
        String trust = item.getScore();
        try {
            // Same form as the label on the image: 0.876 → 87.60%
            trust = new DecimalFormat("0.00").format(Double.parseDouble(item.getScore()) * 100) + "%";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fields are joined with two spaces, and the diameter is printed as received with "mm"
        // added.
        String text = "第" + item.getInstanceNumber() + "张"
                + "  坐标：" + item.getCoordinate()
                + "  置信度为：" + trust
                + "  直径：" + item.getRadius() + "mm";
        helper.setText(R.id.tv_ai_result, text);
    }
}
