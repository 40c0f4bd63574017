/*
 * Binds a list of items to cards in a RecyclerView: each card is a TextView inflated from a layout
 * chosen by type, shows the item name, and reports clicks to the listener by adapter position.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A row of cards, each showing an item's name; type 0 is the wide RECOMENDADOS card. */
public class MovieRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** Told the position of a clicked card. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    final List<MovieItem> items;
    final OnItemClickListener listener;
    final int type;

    public MovieRowAdapter(List<MovieItem> items, OnItemClickListener listener, int type) {
        this.items = items;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 uses item_movie; the inflated root must be a TextView, since
        // binding casts itemView to one.
        View card = LayoutInflater.from(parent.getContext())
                .inflate(type == 0 ? R.layout.item_movie_wide : R.layout.item_movie, parent, false);
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(card) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getName());
        // The position is read when the click happens, not when the card is bound, so it follows
        // the card if it moves later.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
