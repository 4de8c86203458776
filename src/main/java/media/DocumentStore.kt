package media

import android.content.Context
import android.os.Environment
import com.bstech.core.bmedia.model.IModel
import utils.FileUtils

/** The document store: the PDFs found on external storage plus the ones opened or made since. */
class DocumentStore {
    val documents: MutableList<IModel> = ArrayList()

    /** Scans external storage for PDF files, newest first. */
    fun load(context: Context) {
        val found = FileUtils.findFiles(Environment.getExternalStorageDirectory(), "pdf")
            .mapNotNull { ModelResolver.fromPath(context, it.path) }
        synchronized(documents) {
            documents.clear()
            documents.addAll(found)
        }
    }

    /** Puts the model first unless one with its path is already stored. */
    fun add(model: IModel, context: Context) {
        synchronized(documents) {
            if (documents.none { it.path == model.path }) documents.add(0, model)
        }
    }

    companion object {
        private var instance: DocumentStore? = null

        @Synchronized
        fun getInstance(): DocumentStore = instance ?: DocumentStore().also { instance = it }

        @JvmStatic
        fun getInstanceOrNull(): DocumentStore? = instance
    }
}
