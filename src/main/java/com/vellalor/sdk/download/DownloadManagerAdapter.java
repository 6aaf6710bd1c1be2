/*
 * ListView adapter that draws a snapshot of download beans, one row each, with a name, a progress
 * bar and a speed or status text chosen from the bean's status. setDownloads copies the given list
 * into the adapter's own, so this list is not the controller's queue. It does not notify, so the
 * caller must refresh the view. delete removes the entry from DownloadControl, which also deletes
 * its file, and from this copy. Layout and view ids are looked up by name through MResource when
 * rows are bound.
 */
package com.vellalor.sdk.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.vellalor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理适配器
 */
public class DownloadManagerAdapter extends BaseAdapter {

    private List<DownloadBean> mDownloadList = new ArrayList<DownloadBean>();
    /**
     * Read in the row holder's constructor, so it must be set before rows are inflated. When true,
     * rows hide the name and the icon.
     */
    private boolean isUpdate = false;

    @Override
    public int getCount() {
        return mDownloadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDownloadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    public void setDownloads(List<DownloadBean> downs) {
        if (downs != null) {
            mDownloadList.clear();
            mDownloadList.addAll(downs);
        }
    }

    /**
     * 判断是否下载更新
     *
     * @param isUpdate
     */
    public void setType(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public void delete(DownloadBean bean) {
        // 移除本地文件和任务列表
        DownloadControl.getImpl().remove(bean);
        for (int i = 0; i < mDownloadList.size(); i++) {
            // Only the first row with an equal url is removed. Matching here is by url alone,
            // whereas DownloadControl.remove also matches gameId.
            if (mDownloadList.get(i).url.equals(bean.url)) {
                mDownloadList.remove(i);
                break;
            }

        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    MResource.getIdByName(parent.getContext(), "layout",
                            "vellalor_layout_item_download_list")
                    , null);
            holder = new DownloadViewHolder(convertView, parent);
            // The holder goes under a keyed tag, which needs a resource id as its key. That leaves
            // the plain tag free for the bean's url, set below.
            convertView.setTag(MResource.getIdByName(parent.getContext(), "id",
                    "layout_download_item"), holder);
        } else {
            holder = (DownloadViewHolder) convertView.getTag(MResource
                    .getIdByName(parent.getContext(), "id",
                            "layout_download_item"));
        }

        DownloadBean bean = (DownloadBean) getItem(position);
        // The url is rewritten on every bind because a recycled row can show a different bean.
        convertView.setTag(bean.url);
        holder.setup(parent, bean);
        return convertView;
    }

    public class DownloadViewHolder {
        TextView nameTv;
        TextView speedTv;
        ProgressBar progress;
        // 游戏图标
        ImageView iconIv;
        View view;

        public DownloadViewHolder(final View itemView, final ViewGroup parent) {
            view = itemView.findViewById(MResource.getIdByName(
                    parent.getContext(), "id", "front"));
            progress = (ProgressBar) itemView.findViewById(MResource
                    .getIdByName(parent.getContext(), "id",
                            "progress_download_item"));
            iconIv = (ImageView) itemView.findViewById(MResource.getIdByName(
                    parent.getContext(), "id", "iv_icon_download_item"));
            speedTv = (TextView) itemView.findViewById(MResource.getIdByName(
                    parent.getContext(), "id", "tv_speed_download_item"));
            nameTv = (TextView) itemView.findViewById(MResource.getIdByName(
                    parent.getContext(), "id", "tv_name_download_item"));
            if (isUpdate) {
                nameTv.setVisibility(View.GONE);
                iconIv.setVisibility(View.GONE);
            }
        }

        void setup(View view, DownloadBean bean) {
            nameTv.setText(bean.name);
            updateControlViewForStatus(bean);
        }

        /**
         * 根据数据状态更新状态按钮
         *
         * @param fileBean
         */
        public void updateControlViewForStatus(DownloadBean fileBean) {
            int status = fileBean.status;
            switch (status) {
                // -100, 6 and 0 are DownloadControl.logic codes, not FileDownloader states. They
                // are drawn like pending and connected, with an empty bar.
                case -100:
                case 6:
                case 0:
                case FileDownloadStatus.pending:
                case FileDownloadStatus.connected:
                    speedTv.setText("速度: ---");
                    progress.setProgress(0);
                    break;
                case FileDownloadStatus.error:
                    int percent = getProgressScale(fileBean.soFarBytes, fileBean.totalBytes);
                    progress.setMax(100);
                    progress.setProgress(percent);
                    speedTv.setText("速度: ---");
                    break;
                case FileDownloadStatus.progress:
                    int percent2 = getProgressScale(fileBean.soFarBytes, fileBean.totalBytes);
                    progress.setMax(100);
                    progress.setProgress(percent2);
                    String speed = null;
                    // A speed above 1000 is divided by 1000 and labelled MB per second; otherwise
                    // it is shown as KB per second.
                    if (fileBean.speed > 1000) {
                        speed = String.valueOf(fileBean.speed / 1000) + "MB / s";
                    } else {
                        speed = fileBean.speed + "KB / s";
                    }
                    speedTv.setText("速度: " + speed);
                    break;
                case FileDownloadStatus.completed:
                    progress.setProgress(100);
                    speedTv.setText("下载完成");
                    // Runs on every bind of a completed row, so the completion callback fires each
                    // time the row is redrawn, not once per download.
                    DownloadControl.getImpl().complete(iconIv.getContext(), fileBean.localpath);
                    break;
                case FileDownloadStatus.paused:
                    int percent3 = getProgressScale(fileBean.soFarBytes, fileBean.totalBytes);
                    // setMax is not called here, so the bar keeps the max from an earlier setMax
                    // or ProgressBar's default of 100.
                    progress.setProgress(percent3);
                    speedTv.setText("速度: ---");
                    break;
            }
        }

        /**
         * Returns now as a percent of total, capped at 100: 512 of 2048 gives 25. With total 0,
         * the float division yields NaN when now is 0, which casts to 0. Otherwise it yields
         * Infinity, which casts to Integer.MAX_VALUE and is capped to 100.
         */
        public int getProgressScale(int now, int total) {
            int percent = (int) ((float) now / (float) total * 100);
            return percent < 100 ? percent : 100;
        }
    }
}
