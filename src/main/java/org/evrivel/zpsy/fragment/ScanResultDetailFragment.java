/*
 * Shows the details of one scan result. The result arrives as a serialized "item" argument, and
 * initView reads it before running a fixed series of init steps that fill a verdict header, the
 * first-scan block, a traceability node list, a goods-field list topped by an image grid, and a
 * grid of certificate tiles. The goods quality value (0, 1 or 2 in the switch) sets the colors,
 * decides which report control is shown, and decides whether the node and certificate sections
 * appear. Image tiles and grid cells open PhotoPagerActivity with a photo list and a start index,
 * and the report controls open ReportActivity with the whole item. A nested dialog fragment lists
 * all suspect-product scan records, and two inner classes back the certificate grid.
 */
package org.evrivel.zpsy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;

import org.evrivel.zpsy.R;
import org.evrivel.zpsy.activity.ReportActivity;
import org.evrivel.zpsy.adapter.GTNodeAdapter;
import org.evrivel.zpsy.adapter.GTNodeNewAdapter;
import org.evrivel.zpsy.adapter.GoodsFieldAdapter;
import org.evrivel.zpsy.adapter.ListBaseAdapter;
import org.evrivel.zpsy.adapter.ScanRecordAdapter;
import org.evrivel.zpsy.adapter.SuperViewHolder;
import org.evrivel.zpsy.entity.CeccGoodsBean;
import org.evrivel.zpsy.entity.GTNodeEntity;
import org.evrivel.zpsy.entity.GTNodeEntityNew;
import org.evrivel.zpsy.entity.GTNodeNew;
import org.evrivel.zpsy.entity.GoodsFieldBean;
import org.evrivel.zpsy.entity.ScanRecordEntity;
import org.evrivel.zpsy.entity.ScanResultEntity;
import org.evrivel.zpsy.logger.LL;
import org.evrivel.zpsy.utils.Device;
import org.evrivel.zpsy.utils.ImageLoader;

/**
 * The item field is the one source that every init step and click handler reads. The views stored
 * in fields are looked up once in initView and reused later by the toggle methods.
 */
public class ScanResultDetailFragment extends BaseFragment {

    /**
     * Must be present in the arguments, because every init step called from initView dereferences
     * it.
     */
    private ScanResultEntity item;
    private ImageView res_img;
    private TextView res_desc;
    private TextView code;
    private TextView risk_tips;
    private View bannerView;
    private Button report;
    /**
     * Raw ListBaseAdapter type because it holds either a GTNodeAdapter for the old lot-batch list
     * or a GTNodeNewAdapter for the new batch list; initGtNodeData picks one.
     */
    private ListBaseAdapter gtNodeDataAdapter;
    private GoodsFieldAdapter goodsFieldDataAdapter;
    private LRecyclerView gtNode;
    private AlertDialog alert;
    private TextView openScanRecord;
    private AlertDialog scanRecordAlert;
    private LinearLayout gtNodeLL;
    private LinearLayout report_ll;
    private LinearLayout res_ll;
    /**
     * Goods image URLs that initBanner splits from the comma-separated goods image field. The grid
     * adapter and gotoBannerDetail share this list, so a tapped grid position indexes the same
     * entries the pager receives.
     */
    private ArrayList<String> imgs;
    /**
     * Its tag is read as state. When the tag equals "1", the next switchGTRecord call shows the
     * full node list and sets the tag to "2"; any other tag shows the shortened list and sets it
     * to "1".
     */
    private ImageView gtArrow;
    private ImageView goodsFieldArrow;

    @Override
    protected View getCustomView() {
        // Inflated with a null parent, so the root layout params from the XML are not resolved
        // against a container here.
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_scan_result, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        tb.setVisibility(View.GONE);
        gtNodeLL = (LinearLayout) findViewById(R.id.gt_node_ll);
        res_ll = (LinearLayout) findViewById(R.id.res_ll);


        res_img = (ImageView) findViewById(R.id.res_img);
        code = (TextView) findViewById(R.id.code);
        res_desc = (TextView) findViewById(R.id.res_desc);
        risk_tips = (TextView) findViewById(R.id.risk_tips);
        report = (Button) findViewById(R.id.report);
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReport();
            }
        });

        report_ll = (LinearLayout) findViewById(R.id.report_ll);
        openScanRecord = (TextView) findViewById(R.id.open_scan_record);

        openScanRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanRecord();
            }
        });

        // This second report control launches the same ReportActivity as the report button.
        // initJudgeResultData shows the report button only for quality 0 and shows report_ll for
        // quality 1 and 2.
        findViewById(R.id.report_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoReport();
            }
        });


        // Item has to be set before the init calls below, because each of them dereferences it.
        if (getArguments() != null) {
            item = (ScanResultEntity) getArguments().getSerializable("item");
        }
        // Order matters here: the verdict code reads the views looked up above, and
        // initGoodsFieldData builds the banner header before it attaches the list adapter.
        initJudgeResultData();
        initFirstScanRecordData();
        initGtNodeData();
        initGoodsFieldData();
        initCertInfo();

    }

    /**
     * Builds the certificate tile grid. It starts with one fixed company-introduction tile, then
     * adds one tile for each file field that passes isEmpty (report, certificate, station
     * qualification, ownership). Each added tile opens its own comma-split images in the photo
     * pager at index 0.
     */
    private void initCertInfo() {
        // Quality 0 is the only value that keeps this section visible. Any other value hides it
        // and returns before the grid is built.
        if (item.getCeccGoods().getQuality() != 0) {//不是正品就不显示证照信息
            findViewById(R.id.zz_ll).setVisibility(View.GONE);
            return;
        }
        RecyclerView rv = (RecyclerView) findViewById(R.id.zz_recycview);
        // Three columns with vertical scrolling turned off, so the grid never scrolls on its own.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        ZZAdapter zzAdapter = new ZZAdapter(getActivity());

        // Tiles appear in insertion order: the company tile is always first, followed by whichever
        // file tiles pass their checks.
        List<ZZBean> list = new ArrayList<>();
        ZZBean zzBeanOrgin = new ZZBean();
        zzBeanOrgin.icon = R.mipmap.ic_0;
        zzBeanOrgin.title = "企业介绍";
        zzBeanOrgin.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrginInfo();
            }
        };
        list.add(zzBeanOrgin);

        //检测报告
        if (!isEmpty(item.getCeccGoods().getReportFile())) {
            // A value such as "a.jpg,b.jpg" yields two URLs. String.split drops trailing empty
            // strings, so a trailing comma adds no extra entry.
            String[] split_baogao = item.getCeccGoods().getReportFile().split(",");

            final ArrayList<String> imgs_baogao = new ArrayList<>();

            for (String i : split_baogao) {
                imgs_baogao.add(i);
            }

            final ZZBean zzBeanBaogao = new ZZBean();
            zzBeanBaogao.icon = R.mipmap.ic_1;
            zzBeanBaogao.imgs = imgs_baogao;
            zzBeanBaogao.title = "检测报告";
            zzBeanBaogao.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads the list from the bean captured through the final local,
                    // so each tile opens only its own images, starting at the first.
                    gotoReportDetail(zzBeanBaogao.imgs, 0);
                }
            };

            list.add(zzBeanBaogao);
        }

        //认证信息
        if (!isEmpty(item.getCeccGoods().getCertificateFile())) {
            String[] split_auth = item.getCeccGoods().getCertificateFile().split(",");

            final ArrayList<String> imgs_auth = new ArrayList<>();

            for (String i : split_auth) {
                imgs_auth.add(i);
            }

            final ZZBean zzBeanAuth = new ZZBean();
            zzBeanAuth.icon = R.mipmap.ic_2;
            zzBeanAuth.imgs = imgs_auth;
            zzBeanAuth.title = "认证信息";
            zzBeanAuth.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoReportDetail(zzBeanAuth.imgs, 0);
                }
            };
            list.add(zzBeanAuth);
        }

        //网点资质
        if (item.getStation() != null && !isEmpty(item.getStation().getQualificate())) {
            String[] split_ziliao = item.getStation().getQualificate().split(",");

            final ArrayList<String> imgs_ziliao = new ArrayList<>();

            for (String i : split_ziliao) {
                imgs_ziliao.add(i);
            }

            final ZZBean zzBeanZiliao = new ZZBean();
            zzBeanZiliao.icon = R.mipmap.ic_3;
            zzBeanZiliao.imgs = imgs_ziliao;
            zzBeanZiliao.title = "网点资质";
            zzBeanZiliao.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoReportDetail(zzBeanZiliao.imgs, 0);
                }
            };
            list.add(zzBeanZiliao);
        }

        //商标权证书
        if (item.getCeccGoods() != null && !isEmpty(item.getCeccGoods().getOwnershipFile())) {
            String[] split_shangbiao = item.getCeccGoods().getOwnershipFile().split(",");

            ArrayList<String> imgs_shangbiao = new ArrayList<>();

            for (String i : split_shangbiao) {
                imgs_shangbiao.add(i);
            }

            final ZZBean zzBeanShangbiao = new ZZBean();
            zzBeanShangbiao.icon = R.mipmap.ic_4;
            zzBeanShangbiao.imgs = imgs_shangbiao;
            zzBeanShangbiao.title = "商标权证书";
            zzBeanShangbiao.listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoReportDetail(zzBeanShangbiao.imgs, 0);
                }
            };
            list.add(zzBeanShangbiao);
        }

        rv.setAdapter(zzAdapter);
        zzAdapter.setDataList(list);
    }

    /**
     * Hides the first-record block when the item has no first record. Otherwise it copies the
     * record's time, address and device into the three text views.
     */
    private void initFirstScanRecordData() {
        if (item.getFirstRecord() == null) {
            findViewById(R.id.first_record_ll).setVisibility(View.GONE);
            return;
        }
        TextView time = (TextView) findViewById(R.id.first_scan_time);
        TextView addr = (TextView) findViewById(R.id.first_scan_addr);
        TextView model = (TextView) findViewById(R.id.first_scan_model);
        time.setText(item.getFirstRecord().getTime());
        addr.setText(item.getFirstRecord().getAddr());
        model.setText(item.getFirstRecord().getDevice());
    }

    /**
     * Puts a header row made of the three column titles first, so the list is never empty. A null
     * or empty record list gives just that row, and 4 records give 5 entries.
     */
    private List<ScanRecordEntity> getScanRecordData() {
        List<ScanRecordEntity> data = new ArrayList<>();
        List<ScanRecordEntity> data_c = item.getList_ceccScanrecordForSuspectProduct();
        if (data_c == null) data_c = new ArrayList<>();
        data.add(0, new ScanRecordEntity("扫码时间", "地点", "机型"));
        data.addAll(data_c);
        return data;
    }

    private List<GTNodeEntity> getGtNodeData() {
        return item.getList_ceccGoodsLotBatch();
    }

    /**
     * Flattens the new batch structure into one list the node adapter can show. Each batch becomes
     * a title entry carrying its process, followed by one non-title entry per batch field that
     * copies its contents, file, location, time and operator. For two batches with 2 and 1 fields
     * the result is title, field, field, title, field. Inside the inner loop the local item
     * shadows the field of the same name.
     */
    private List<GTNodeEntityNew> getGtNodeDataNew() {
        List<GTNodeNew> oldData = item.getList_batch();
        List<GTNodeEntityNew> newData = new ArrayList<>();

        for (GTNodeNew batch : oldData) {
            GTNodeEntityNew title = new GTNodeEntityNew();
            title.setContents(batch.getProcess());
            title.setTitle(true);
            newData.add(title);

            for (GTNodeNew.ListBatchFieldBean field : batch.getList_batchField()) {
                GTNodeEntityNew item = new GTNodeEntityNew();

                item.setContents(field.getContents());
                item.setTitle(false);
                item.setFile(field.getFile());
                item.setLocation(field.getLocation());
                item.setOperationTime(field.getOperationTime());
                item.setOperator(field.getOperator());
                newData.add(item);
            }
        }

        return newData;
    }

    private List<GoodsFieldBean> getFieldsFromItem(CeccGoodsBean item) {
        return item.getList_ceccGoodsField();
    }

    /**
     * Wraps a single image URL in a one-element list and opens it in the pager at index 0 with
     * deletion hidden, using the same extra keys as gotoBannerDetail and gotoReportDetail.
     */
    private void openAIMG(String img) {
        ArrayList<String> url = new ArrayList<>();
        url.add(img);
        Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
        intent.putExtra("current_item", 0);
        intent.putExtra("show_delete", false);
        intent.putStringArrayListExtra("photos", url);
        startActivity(intent);
    }

    /**
     * Writes the code text first, then uses the quality value to choose the header color, the
     * icon, the description and which report control is shown. For quality 0 the description keeps
     * its layout text. For quality 1 and 2 it shows the size of the suspect scan record list, so
     * that list must be non-null for those values; with 3 records the count in the text is 3.
     */
    private void initJudgeResultData() {
        code.setText("正品溯源码:" + item.getCeccGoods().getCode());
        int status = item.getCeccGoods().getQuality();
        switch (status) {
            case 0:
                res_ll.setBackgroundColor(getResources().getColor(R.color.res_ok));
                res_img.setImageResource(R.mipmap.res_ok_ic);
                report.setVisibility(View.VISIBLE);
                report_ll.setVisibility(View.GONE);
                risk_tips.setVisibility(View.GONE);
                break;
            case 1:
                res_ll.setBackgroundColor(getResources().getColor(R.color.res_unsure));
                res_img.setImageResource(R.mipmap.res_unsure_ic);
                res_desc.setText("此正品溯源码已经被验证过" + item.getList_ceccScanrecordForSuspectProduct().size() + "次");
                report.setVisibility(View.GONE);
                risk_tips.setVisibility(View.VISIBLE);
                report_ll.setVisibility(View.VISIBLE);
                risk_tips.setText("请核对经销商资质并仔细检查商品，谨防假冒。");
                break;
            case 2:
                res_ll.setBackgroundColor(getResources().getColor(R.color.res_ng));
                res_img.setImageResource(R.mipmap.res_ng_ic);
                res_desc.setText("此正品溯源码已经被验证过" + item.getList_ceccScanrecordForSuspectProduct().size() + "次");
                report.setVisibility(View.GONE);
                report_ll.setVisibility(View.VISIBLE);
                risk_tips.setVisibility(View.VISIBLE);
                risk_tips.setText("请联系经销商或举报此商品");
                break;
            // Any other quality value only logs, and every view keeps its layout state.
            default:
                LL.e("something worng ");
                break;
        }

    }

    /**
     * Builds bannerView, a grid of goods images that initGoodsFieldData then adds as the header of
     * the goods-field list. This is why that method calls initBanner before it creates the wrapper
     * adapter.
     */
    private void initBanner() {
        String[] split = item.getCeccGoods().getGoodsImg().split(",");

        imgs = new ArrayList<>();

        for (String i : split) {
            imgs.add(i);
        }
        bannerView = LayoutInflater.from(getContext()).inflate(R.layout.scan_result_goods_imgs, tb, false);

        GridView gridView = (GridView) bannerView.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoBannerDetail(position);
            }
        });
        // Only getCount and getView drive this grid. getItem and getItemId return fixed values,
        // and clicks reach the images through the position passed to gotoBannerDetail.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imgs.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View root = LayoutInflater.from(getContext()).inflate(R.layout.item_zpyx, parent, false);
                ImageView imageView = (ImageView) root.findViewById(R.id.img);
                String url = imgs.get(position);
                ImageLoader.load(getActivity(), url, imageView, R.mipmap.home_goods_default);
                return root;
            }
        });
    }

    /**
     * Opens the whole goods image list in the pager, starting at the tapped cell; tapping the
     * third cell starts at index 2.
     */
    private void gotoBannerDetail(int position) {
        Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
        intent.putExtra("current_item", position);
        intent.putExtra("show_delete", false);
        intent.putStringArrayListExtra("photos", imgs);
        startActivity(intent);
    }

    /**
     * Shares the pager launch with the other image openers; every caller in this class passes 0,
     * so viewing always starts at the first image.
     */
    private void gotoReportDetail(ArrayList<String> url, int pos) {
        Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
        intent.putExtra("current_item", pos);
        intent.putExtra("show_delete", false);
        intent.putStringArrayListExtra("photos", url);
        startActivity(intent);
    }

    /**
     * Steps run in this order: wire the arrow, build bannerView through initBanner, wrap the data
     * adapter and add the banner as its header, then fill the rows through switchGoodsField.
     * Pull-to-refresh and load-more are turned off because all the rows come from the item.
     */
    private void initGoodsFieldData() {
        findViewById(R.id.goods_field_ll).setVisibility(View.VISIBLE);
        LRecyclerView goodsField = (LRecyclerView) findViewById(R.id.goods_field_rv);
        goodsFieldArrow = (ImageView) findViewById(R.id.goods_field_arrow);
        goodsFieldArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchGoodsField();
            }
        });
        initBanner();

        goodsField.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        goodsField.setPullRefreshEnabled(false);

        goodsFieldDataAdapter = new GoodsFieldAdapter(getActivity());

        goodsFieldDataAdapter.setListener(new GoodsFieldAdapter.OnImgClickListener() {
            @Override
            public void onClick(String img) {
                openAIMG(img);
            }
        });
        LRecyclerViewAdapter goodsFieldAdapter = new LRecyclerViewAdapter(goodsFieldDataAdapter);
        goodsFieldAdapter.addHeaderView(bannerView);

        goodsField.setAdapter(goodsFieldAdapter);
        goodsField.setLoadMoreEnabled(false);

        switchGoodsField();
    }

    /**
     * Sets the full field list and makes the arrow invisible on every call. The goods-field
     * section therefore has no collapsed state, and once invisible the arrow receives no taps.
     */
    private void switchGoodsField() {
        List<GoodsFieldBean> goodsFields = getFieldsFromItem(item.getCeccGoods());
        goodsFieldArrow.setVisibility(View.INVISIBLE);
        goodsFieldDataAdapter.setDataList(goodsFields);
    }

    /**
     * Hides the node section for quality 2, or when the old and new lists both fail isEmpty.
     * Otherwise it chooses the adapter that matches the list in use and fills it through
     * switchGTRecord.
     */
    private void initGtNodeData() {
        gtNode = (LRecyclerView) findViewById(R.id.gt_node);
        if (item.getCeccGoods().getQuality() == 2) {
            gtNodeLL.setVisibility(View.GONE);
            return;
        }

        if (isEmpty(item.getList_ceccGoodsLotBatch()) && isEmpty(item.getList_batch())) {//都为空就没办法了
            gtNodeLL.setVisibility(View.GONE);
            return;
        }

        // Makes the two lists mutually exclusive on the item. Later checks of either list then
        // agree on which format is active. The same item object is later passed to ReportActivity
        // with this change applied.
        if (!isEmpty(item.getList_ceccGoodsLotBatch())) {//如果老的有值， 新的就置为空
            item.setList_batch(null);
        }
        gtArrow = (ImageView) findViewById(R.id.gt_arrow);
        gtArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchGTRecord();
            }
        });

        gtNode.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        gtNode.setPullRefreshEnabled(false);
        // The new list was cleared above whenever the old one had entries, so an empty new list
        // here means the old format. GTNodeNewAdapter also receives this fragment.
        if (isEmpty(item.getList_batch())) {
            gtNodeDataAdapter = new GTNodeAdapter(getActivity());//老的接口
        } else {
            gtNodeDataAdapter = new GTNodeNewAdapter(getActivity(), ScanResultDetailFragment.this);
        }

        LRecyclerViewAdapter gtNodeAdapter = new LRecyclerViewAdapter(gtNodeDataAdapter);

        gtNode.setAdapter(gtNodeAdapter);
        gtNode.setLoadMoreEnabled(false);

        switchGTRecord();
    }

    /**
     * For the new format, the shortened view keeps entries until three non-title entries are
     * taken, and titles do not count. For title A, f1, f2, title B, f3, f4 it keeps A, f1, f2, B,
     * f3 and sets more because f4 remains. With no more entries, the full list shows and the arrow
     * is hidden. The old format toggles between the whole list and its first three entries only
     * when it has more than three.
     */
    private void switchGTRecord() {
        if (isEmpty(item.getList_ceccGoodsLotBatch())) {//新数据
            List<GTNodeEntityNew> allData = getGtNodeDataNew();
            List<GTNodeEntityNew> data = new ArrayList<>();

            boolean more = false;
            int c = 0;
            for (GTNodeEntityNew ni : allData) {
                if (c == 3) {
                    more = true;
                    break;
                }
                data.add(ni);

                if (!ni.isTitle()) c++;
            }

            if (!more) {
                gtNodeDataAdapter.setDataList(allData);
                gtArrow.setVisibility(View.INVISIBLE);
            } else {
                // A tag of "1" means the list is collapsed, so this call expands it and switches
                // the icon to arrow_up.
                if (gtArrow.getTag().equals("1")) {//展开
                    gtArrow.setTag("2");
                    gtArrow.setImageResource(R.drawable.arrow_up);
                    gtNodeDataAdapter.setDataList(allData);
                } else { // 收起
                    gtArrow.setTag("1");
                    gtArrow.setImageResource(R.drawable.arrow_down);
                    gtNodeDataAdapter.setDataList(data);
                }
            }
        } else { //老数据
            List<GTNodeEntity> data = getGtNodeData();
            if (data.size() <= 3) {
                gtNodeDataAdapter.setDataList(data);
                gtArrow.setVisibility(View.INVISIBLE);
            } else {
                // subList returns a view over the item's own list rather than a copy, so the
                // adapter sees the first three elements of that same list.
                List<GTNodeEntity> notShow = data;
                if (gtArrow.getTag().equals("1")) {//展开
                    gtArrow.setTag("2");
                    gtArrow.setImageResource(R.drawable.arrow_up);
                } else { // 收起
                    gtArrow.setTag("1");
                    gtArrow.setImageResource(R.drawable.arrow_down);
                    notShow = notShow.subList(0, 3);
                }
                gtNodeDataAdapter.setDataList(notShow);
            }
        }
    }


    /**
     * Sends the whole item as a Serializable extra under "item", including any change made to it
     * in initGtNodeData.
     */
    private void gotoReport() {
        Intent intent = new Intent(getActivity(), ReportActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }


    /**
     * Shows a dialog whose layout labels get the registration number and office name appended. The
     * header logo is replaced by the _kr image whenever the country type is anything but "cn",
     * including null. The result of show() is kept in alert so the close button can dismiss it,
     * and each call replaces that reference.
     */
    private void openOrginInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_orgin_info, tb, false);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        TextView orginBH = (TextView) root.findViewById(R.id.orgin_id);
        orginBH.append(item.getCeccGoods().getRegNo());

        TextView orginName = (TextView) root.findViewById(R.id.orgin_name);
        orginName.append(item.getCeccGoods().getOfficeName());

        ImageView logoImg = (ImageView) root.findViewById(R.id.logo_img);
        if (!"cn".equals(item.getCeccGoods().getCountryType())) {
            logoImg.setImageResource(R.mipmap.orgin_info_header_kr);
        }

        builder.setView(root);
        alert = builder.show();
    }

    /**
     * Callers must put a Serializable ScanResultEntity under "item" in args, because initView
     * reads that key.
     */
    public static ScanResultDetailFragment getInstance(Bundle args) {
        ScanResultDetailFragment fragment = new ScanResultDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lists every suspect-product scan record under a count. It reads the item from its own
     * arguments rather than from the enclosing fragment, since a static nested class has no outer
     * instance.
     */
    public static class ScanDialogFragment extends AppCompatDialogFragment {

        private ScanResultEntity item;

        public static ScanDialogFragment getInstance(Bundle args) {
            ScanDialogFragment fragment = new ScanDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Needs its own copy of the header-first list builder, because the outer fragment's
         * instance method cannot be reached from this static nested class.
         */
        private List<ScanRecordEntity> getScanRecordData(ScanResultEntity item) {
            List<ScanRecordEntity> data = new ArrayList<>();
            List<ScanRecordEntity> data_c = item.getList_ceccScanrecordForSuspectProduct();
            if (data_c == null) data_c = new ArrayList<>();
            data.add(0, new ScanRecordEntity("扫码时间", "地点", "机型"));
            data.addAll(data_c);

            return data;
        }

        /**
         * Runs after the dialog exists, so its window can be styled here: it gets a ColorDrawable
         * background and a width 60 less than Device.getPhoneDisplayWidth reports, with content
         * height.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x0FFFFFF));
            getDialog().getWindow().setLayout(Device.getPhoneDisplayWidth(getActivity()) - 60, LinearLayout.LayoutParams.WRAP_CONTENT);

        }

        /**
         * Reads the item, inflates the record layout, wires the close button to dismiss this
         * fragment, fills the count and the list, and returns the dialog that builder.show()
         * produced.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            item = (ScanResultEntity) getArguments().getSerializable("item");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final View root = LayoutInflater.from(getActivity()).inflate(R.layout.layout_scan_record, null, false);
            LRecyclerView scanRecord = (LRecyclerView) root.findViewById(R.id.scan_record);
            root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScanDialogFragment.this.dismiss();
                }
            });

            List<ScanRecordEntity> data = getScanRecordData(item);

            // A list of 5 entries passes "4" into scan_count_new, and a null record list passes
            // "0".
            TextView scanCount = (TextView) root.findViewById(R.id.scan_count);
            // the first entry is the header row, not a scan record
            scanCount.setText(getString(R.string.scan_count_new, String.valueOf(data.size() - 1)));


            scanRecord.setLayoutManager(new LinearLayoutManager(getActivity()));
            scanRecord.setPullRefreshEnabled(false);

            ScanRecordAdapter scanRecordDataAdapter = new ScanRecordAdapter(getActivity());

            scanRecordDataAdapter.setDataList(data);

            LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(scanRecordDataAdapter);

            scanRecord.setAdapter(adapter);
            scanRecord.setLoadMoreEnabled(false);

            builder.setView(root);
            return builder.show();
        }


    }


    /**
     * Passes the item to the dialog through a Bundle. Showing it with the child fragment manager
     * under the tag "scan" ties the dialog to this fragment.
     */
    private void openScanRecord() {
        Bundle b = new Bundle();
        b.putSerializable("item", item);
        ScanDialogFragment.getInstance(b)
                .show(getChildFragmentManager(), "scan");
    }

    /**
     * Binds each ZZBean to one zz_item cell. The bean's title and icon go on the cell's TextView,
     * with the icon in the top relative drawable slot, and the bean's listener becomes that view's
     * click handler.
     */
    class ZZAdapter extends ListBaseAdapter<ZZBean> {


        public ZZAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.zz_item;
        }


        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            final ZZBean bean = getItem(position);

            TextView ic = holder.getView(R.id.ic);

            ic.setOnClickListener(bean.listener);

            ic.setText(bean.title);
            ic.setCompoundDrawablesRelativeWithIntrinsicBounds(0, bean.icon, 0, 0);

        }
    }

    /**
     * Holds the data for one certificate tile. imgs stays null for the company tile, whose
     * listener opens a dialog instead of the pager.
     */
    class ZZBean {
        ArrayList<String> imgs;
        String title;
        int icon;
        View.OnClickListener listener;

    }
}
