/*
 * Lists languages by display name with a radio mark on the row whose code equals selectedCode. A
 * tap marks the tapped item and rebinds every row before calling onClick, so the callback runs
 * with the new mark already set. updateList replaces the rows but keeps selectedCode, so the mark
 * follows the language code, not a position.
 */
package adapters

import language.LanguageItem
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.zensatec.pdf.reader.R
import language.LanguageRepository
import utils.ReaderPrefs

class LanguageAdapter(
    private val context: Context,
    list: ArrayList<LanguageItem>,
    private val onClick: (LanguageItem) -> Unit
) : RecyclerView.Adapter<LanguageAdapter.Holder>() {
    /**
     * A copy of the list passed in; updateList changes this copy only.
     */
    private val items = ArrayList(list)

    // Marks the same language the screen preselects: the stored one, else the app's locale.
    private var selectedCode: String? =
        ReaderPrefs.getLanguage(context) ?: LanguageRepository.getLocale(context).language

    fun selectLanguage(item: LanguageItem) {
        selectedCode = item.code
        notifyDataSetChanged()
    }

    fun updateList(list: List<LanguageItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.displayName
        holder.mark.isChecked = item.code == selectedCode
        // The listener captures item, not position; each bind sets a new listener, so a recycled
        // row reports its current item.
        holder.itemView.setOnClickListener {
            selectLanguage(item)
            onClick(item)
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = ViewCompat.requireViewById(view, R.id.tv_language_name)
        val mark: RadioButton = ViewCompat.requireViewById(view, R.id.rb_language)
    }
}
