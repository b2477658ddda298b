package app.event;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevan.android.vlcplayer.R;

import java.util.List;

import core.SeriesInfo;

/** The episodes of one season (row root id item_episode). */
public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeHolder> {

    public interface OnEpisodeClick {
        void onEpisodeClick(View view, SeriesInfo.Episode episode);
    }

    public final Context context;
    public final List<SeriesInfo.Episode> episodes;
    public final OnEpisodeClick listener;

    public EpisodeAdapter(Context context, List<SeriesInfo.Episode> episodes, OnEpisodeClick listener) {
        this.context = context;
        this.episodes = episodes;
        this.listener = listener;
    }

    public static class EpisodeHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public EpisodeHolder(View view) {
            super(view);
            label = (TextView) view;
        }
    }

    @Override
    public EpisodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeHolder(LayoutInflater.from(context).inflate(R.layout.item_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(EpisodeHolder holder, int position) {
        final SeriesInfo.Episode episode = episodes.get(position);
        holder.label.setText(context.getString(R.string.episode_format,
                episode.episodeNum == null ? String.valueOf(position + 1) : episode.episodeNum, episode.title));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onEpisodeClick(view, episode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }
}
