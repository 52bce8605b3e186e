package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.childphonecontrol.R;

import typeface.compat.PackageWhitelist;

import java.util.ArrayList;
import java.util.List;

/**
 * Record list adapter. mode 0 shows CAF log rows, 1 blocked host names, 2 search words and 3
 * YouTube channels. Each entry in rows is a list of strings in column order.
 */
public final class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static holders of the host-name (hostNameScreen), search-word (searchWordScreen) and YouTube
     * (youtubeScreen) screens, read by the row listeners.
     */
    public static PackageWhitelist hostNameScreen;
    public static PackageWhitelist searchWordScreen;
    public static PackageWhitelist youtubeScreen;
    public final int mode;
    public AppCompatActivity activity;
    public ArrayList rows;

    public RecordAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        List row = (List) this.rows.get(position);
        switch (this.mode) {
            case 0: {
                FilterViewHolder holder = (FilterViewHolder) viewHolder;
                // Column 5 holds the offset of the row's page, so numbering goes on across pages.
                holder.statusView.setText(Integer.parseInt((String) row.get(5)) + (position + 1) + ".");
                holder.titleView.setText((CharSequence) row.get(1));
                holder.detailView.setText((CharSequence) row.get(2));
                break;
            }
            case 1: {
                RuleViewHolder holder = (RuleViewHolder) viewHolder;
                holder.titleView.setText((CharSequence) row.get(1));
                holder.valueView.setOnClickListener(new RowActionListener(position, 4));
                holder.statusView.setOnClickListener(new RowActionListener(position, 5));
                break;
            }
            case 2: {
                WordViewHolder holder = (WordViewHolder) viewHolder;
                holder.wordText.setText((CharSequence) row.get(1));
                holder.allowCheckBox.setChecked(((String) row.get(2)).equals("1"));
                holder.allowCheckBox.setOnClickListener(new AllowToggleClickListener(holder, position));
                // statusText and reportedText are the edit and delete buttons of the row.
                holder.statusText.setOnClickListener(new SearchWordItemClickListener(position, 0));
                holder.reportedText.setOnClickListener(new SearchWordItemClickListener(position, 1));
                break;
            }
            default: {
                RuleViewHolder holder = (RuleViewHolder) viewHolder;
                holder.titleView.setText((CharSequence) row.get(1));
                holder.subtitleView.setText((CharSequence) row.get(2));
                holder.valueView.setOnClickListener(new PlaceholderClickListener(0));
                holder.statusView.setOnClickListener(new PlaceholderClickListener(1));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        View view;
        switch (this.mode) {
            case 0: {
                view = inflater.inflate(R.layout.record_caf_log, parent, false);
                FilterViewHolder holder = new FilterViewHolder(view);
                holder.statusView = view.findViewById(R.id.record_index);
                holder.titleView = view.findViewById(R.id.record_title);
                holder.detailView = view.findViewById(R.id.record_date);
                return holder;
            }
            case 1: {
                view = inflater.inflate(R.layout.record_host_name, parent, false);
                RuleViewHolder holder = new RuleViewHolder(view);
                holder.titleView = view.findViewById(R.id.record_title);
                holder.valueView = view.findViewById(R.id.record_edit);
                holder.statusView = view.findViewById(R.id.record_delete);
                return holder;
            }
            case 2: {
                view = inflater.inflate(R.layout.record_search_word, parent, false);
                WordViewHolder holder = new WordViewHolder(view);
                holder.wordText = view.findViewById(R.id.record_title);
                holder.allowCheckBox = view.findViewById(R.id.record_allow);
                holder.statusText = view.findViewById(R.id.record_edit);
                holder.reportedText = view.findViewById(R.id.record_delete);
                return holder;
            }
            default: {
                view = inflater.inflate(R.layout.record_youtube_chanel, parent, false);
                RuleViewHolder holder = new RuleViewHolder(view);
                holder.titleView = view.findViewById(R.id.record_title);
                holder.subtitleView = view.findViewById(R.id.record_subtitle);
                holder.valueView = view.findViewById(R.id.record_edit);
                holder.statusView = view.findViewById(R.id.record_delete);
                return holder;
            }
        }
    }
}
