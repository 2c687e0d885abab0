/*
 * Binds each visitor record from the caller's list into a RecyclerView row. onCreateViewHolder
 * inflates item_ai_statistic, and RecordHolder looks up its four views once per row.
 * onBindViewHolder then fills those views from the record at that position. The face image URL
 * goes through OssHelper.applySinger with the record's oss_type before Glide loads it, and the
 * placeholder shows while it loads and on failure.
 */
package com.talririo.smartcall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.entity.AiStatisticVipOrderByVisitNumberBean;
import com.talririo.smartcall.oss.OssHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of registered visitors by visit count: face, name, last visit and number of visits. The
 * list is the caller's; it calls notifyDataSetChanged after changing it.
 */
public class AiStatisticsAdapter extends RecyclerView.Adapter<AiStatisticsAdapter.RecordHolder> {
    private final Context context;
    private final List<AiStatisticVipOrderByVisitNumberBean.VisitorRecord> records;
    /**
     * One formatter is reused for every bind instead of being built per row, and it formats with
     * the device's default locale.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public AiStatisticsAdapter(Context context, List<AiStatisticVipOrderByVisitNumberBean.VisitorRecord> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.item_ai_statistic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
        AiStatisticVipOrderByVisitNumberBean.VisitorRecord record = records.get(position);
        holder.name.setText(record.person_name);
        // last_visit_time is in seconds. The L suffix makes the product a long, so a value past
        // 2,147,483 seconds does not overflow int when turned into milliseconds.
        holder.time.setText(format.format(record.last_visit_time * 1000L));
        // visit_number goes into the string resource as a format argument, so a record with 5
        // visits fills the resource's placeholder with 5.
        holder.count.setText(context.getString(R.string.ai_statistic_visit_times, record.visit_number));
        // The placeholder also stands in when the URL is missing or the load fails, so a recycled
        // row never keeps the previous visitor's face.
        Glide.with(context).load(OssHelper.applySinger(record.oss_type, record.face_url))
                .placeholder(R.drawable.avatar_placeholder).error(R.drawable.avatar_placeholder).into(holder.picture);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView time;
        final TextView count;

        RecordHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.picture);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            count = itemView.findViewById(R.id.count);
        }
    }
}
