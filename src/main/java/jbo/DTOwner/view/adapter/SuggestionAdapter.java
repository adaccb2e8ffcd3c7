/*
 * Shows address suggestions in a RecyclerView. setData swaps in a new list and redraws every row,
 * and each bound row passes clicks to an AdapterView.OnItemClickListener. The list is held by
 * reference, not copied.
 */
package jbo.DTOwner.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.ArrayList;
import java.util.List;

import jbo.DTOwner.R;

/**
 * 地址联想列表：每行显示联想的名称和所在城市区县，点击回调 OnItemClickListener（AdapterView 参数为 null）
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {
    /**
     * Starts empty, so an adapter made with the no-argument constructor can be bound before any
     * setData.
     */
    private List<SuggestionResult.SuggestionInfo> data = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public SuggestionAdapter() {
    }

    public SuggestionAdapter(List<SuggestionResult.SuggestionInfo> data) {
        this.data = data;
    }

    public void setData(List<SuggestionResult.SuggestionInfo> data) {
        this.data = data;
        // No finer change information is kept, so every row is redrawn.
        notifyDataSetChanged();
    }

    public SuggestionResult.SuggestionInfo getItem(int position) {
        // Unlike getItemCount, this indexes the list directly, so the list must be non-null and
        // the position inside it.
        return data.get(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggestion, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SuggestionResult.SuggestionInfo info = data.get(position);
        holder.keyTV.setText(info.getKey());
        holder.cityTV.setText(info.getCity() + " " + info.getDistrict());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time, not captured when binding, so it follows
                    // later inserts and moves; it is RecyclerView.NO_POSITION (-1) if the row was
                    // removed meanwhile. It is passed as both position and id.
                    int pos = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(null, v, pos, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView keyTV;
        TextView cityTV;

        ViewHolder(View itemView) {
            super(itemView);
            keyTV = itemView.findViewById(R.id.suggestion_key);
            cityTV = itemView.findViewById(R.id.suggestion_city);
        }
    }
}
