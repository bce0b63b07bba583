/*
 * Renders attachment entries as rows with a type icon, a file name and an attached date. For each
 * entry, getView turns the MIME type into one of seven drawables by exact string match. It fills
 * the two text fields from the same entry.
 */
package oblelin.divemarine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class AttachmentsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ReferenceModel> attachmentsList;

    public AttachmentsAdapter(Context context, ArrayList<ReferenceModel> attachmentsList) {
        this.context = context;
        this.attachmentsList = attachmentsList;
    }

    @Override
    public int getCount() {
        return attachmentsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the ReferenceModel, so callers of getItem get an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row and does not reuse the recycled view.
        View row = inflater.inflate(R.layout.attachments_row, null);
        ViewHolder holder = new ViewHolder();

        holder.imgAttachment = (ImageView) row.findViewById(R.id.imgAttachment);
        holder.txtName = (TextView) row.findViewById(R.id.txtName);
        holder.txtDateTime = (TextView) row.findViewById(R.id.txtDateTime);

        // Matching is exact and case-sensitive, and the type must not be null since equals is
        // called on it. For example, "image/png" gives image_document, either Excel type gives
        // excel_document, and an unlisted type such as "application/zip" falls through to
        // other_document.
        if (attachmentsList.get(position).getAttachmentType().equals("text/plain"))
            holder.imgAttachment.setBackgroundResource(R.drawable.text_document);
        else if (attachmentsList.get(position).getAttachmentType().equals("application/msword"))
            holder.imgAttachment.setBackgroundResource(R.drawable.word_document);
        else if (attachmentsList.get(position).getAttachmentType().equals("application/pdf"))
            holder.imgAttachment.setBackgroundResource(R.drawable.pdf_document);
        else if (attachmentsList.get(position).getAttachmentType().equals("application/vnd.ms-excel")
                || attachmentsList.get(position).getAttachmentType().equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"))
            holder.imgAttachment.setBackgroundResource(R.drawable.excel_document);
        else if (attachmentsList.get(position).getAttachmentType().equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                || attachmentsList.get(position).getAttachmentType().equals("application/vnd.ms-powerpoint"))
            holder.imgAttachment.setBackgroundResource(R.drawable.powerpoint_document);
        else if (attachmentsList.get(position).getAttachmentType().equals("image/jpeg")
                || attachmentsList.get(position).getAttachmentType().equals("image/png"))
            holder.imgAttachment.setBackgroundResource(R.drawable.image_document);
        else
            holder.imgAttachment.setBackgroundResource(R.drawable.other_document);


        // The stored name and date strings are shown as they are, with no formatting.
        holder.txtName.setText(attachmentsList.get(position).getAttachmentName());
        holder.txtDateTime.setText(attachmentsList.get(position).getAttachedDate());

        return row;
    }

    /**
     * Filled per row and never set as the row's tag, so it only groups the view lookups within one
     * getView call.
     */
    static class ViewHolder {
        ImageView imgAttachment;
        TextView txtName, txtDateTime;
    }
}
