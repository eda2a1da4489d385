/*
 * Shows a list of DataDetail records as cards with id, candidate name and vote count, plus a small
 * circular edit icon loaded through Picasso. Tapping a card opens an edit dialog filled from the
 * same record. The dialog's positive button is rebound after show, so an empty count keeps the
 * dialog open with an error. A non-empty count starts DataCandidatUpdate with the record id and
 * the new count as extras. The position captured at bind time is used again at tap time to read
 * the record from the shared list.
 */
package net.cydatra.saksi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;
import java.util.Objects;

public class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.CandidateViewHolder> {
    /**
     * Read on every bind, by the item count and inside the click handler. Positions index straight
     * into it, so it must stay in step with the notifications the adapter receives.
     */
    List<DataDetail> candidates;

    public CandidateAdapter(List<DataDetail> candidates) {
        this.candidates = candidates;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(CandidateViewHolder holder, final int i) {
        holder.idText.setText(candidates.get(i).getId());
        holder.candidatText.setText(candidates.get(i).getCandidat());
        // The getters return String, so the CharSequence overload of setText is used, not the
        // resource-id one. A count like "12" is shown as text.
        holder.jumlahText.setText(candidates.get(i).getJumlah());
        // The edit icon goes through Picasso with resize(30, 30), centerCrop and CircleTransform, falling back to
        // R.mipmap.ic_launcher via error.
        RequestCreator req = Picasso.get().load(R.drawable.img_edit);
        req.centerCrop();
        req.resize(30, 30);
        req.transform(new CircleTransform());
        req.error(R.mipmap.ic_launcher);
        req.into(holder.editImage);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater factory = LayoutInflater.from(v.getContext());
                // Inflated with no parent because the AlertDialog supplies its own container once
                // setView is called.
                final View dialogView = factory.inflate(R.layout.dialog_candidatedit, null);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(v.getContext());
                alertDialog.setView(dialogView);
                final EditText inputIddata = dialogView.findViewById(R.id.edtIdData);
                final EditText inputJumlah = dialogView.findViewById(R.id.edtJumlah);
                final TextView textCandidat = dialogView.findViewById(R.id.tvNamaCandidat);

                // Load record to edit text
                String id = candidates.get(i).getId();
                String candidat = candidates.get(i).getCandidat();
                String jumlah = candidates.get(i).getJumlah();
                inputIddata.setText(id);
                textCandidat.setText(candidat);
                inputJumlah.setText(jumlah);

                // setCancelable(false) stops back and outside taps from closing the dialog. Only
                // Batal or a valid update close it.
                alertDialog.setTitle("Edit Suara").setCancelable(false)
                        .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Kosong
                            }
                        }).setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                // create and show must come before getButton and getWindow below. Before show,
                // getButton returns null and the rebinding would fail.
                final AlertDialog alert = alertDialog.create();
                alert.show();

                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawableResource(R.drawable.bg_box_yellow);

                // The positive button is rebound so the dialog stays open while the input is empty
                Button buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                buttonPositive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Trimming makes whitespace-only input count as empty, so "  " shows the
                        // error and keeps the dialog open.
                        final boolean flagJumlah = inputJumlah.getText().toString().trim().isEmpty();
                        if (flagJumlah) {
                            inputJumlah.setError("Diisi nol (0) jika kosong");
                            inputJumlah.requestFocus();
                        }

                        if (!flagJumlah) {
                            // The untrimmed text is what gets sent. For example, " 7 " passes the
                            // check and is put in the extra as " 7 ".
                            String newjumlah = inputJumlah.getText().toString();
                            // v is the tapped card, so its context is used both to build the
                            // intent and to start the activity.
                            Intent goEdit = new Intent(v.getContext(), DataCandidatUpdate.class);
                            // The id comes from the record read at tap time, not from the
                            // inputIddata field. Edits typed into that field are not sent.
                            goEdit.putExtra("idData", id);
                            goEdit.putExtra("putJumlahSuara", newjumlah);

                            v.getContext().startActivity(goEdit);
                            // Dismissed only after startActivity. On the empty path the dialog
                            // stays open.
                            alert.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public CandidateViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved.
        View itemView = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.row_tpsdata, viewGroup, false);

        return new CandidateViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return candidates.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and reloads the
     * icon.
     */
    public static class CandidateViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView idText;
        TextView candidatText;
        TextView jumlahText;
        ImageView editImage;

        CandidateViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardView);
            idText = v.findViewById(R.id.tvIdData);
            candidatText = v.findViewById(R.id.tvCandidat);
            jumlahText = v.findViewById(R.id.tvJumlah);
            editImage = v.findViewById(R.id.imgEdit);
        }
    }
}
