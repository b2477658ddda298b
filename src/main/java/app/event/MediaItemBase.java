/*
 * Declares the abstract contract for a media node. It has accessors for identity, text, owner,
 * state, enabled flag, children and items, and setters for state and tags. copy and withChildren
 * both return MediaItemBase instances.
 */
package app.event;

import java.util.List;

public abstract class MediaItemBase extends BaseMedia implements MediaNode {
    public abstract MediaItemBase copy();

    public abstract List<String> getChildren();

    public abstract String getDescription();

    public abstract String getId();

    public abstract List<? extends MediaNode> getItems();

    public abstract MediaOwner getOwner();

    public abstract MediaState getState();

    public abstract String getSubtitle();

    public abstract String getTitle();

    public abstract boolean isEnabled();

    public abstract void setState(MediaState mediaState);

    public abstract void setTags(List<MediaTag> list);

    public abstract MediaItemBase withChildren(List<? extends MediaNode> list);
}
