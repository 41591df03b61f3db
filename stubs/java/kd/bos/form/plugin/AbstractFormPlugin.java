// Stand-in of the host platform (kd.bos): the base of a form plug-in; holds its view, the host calls the event methods.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;

public class AbstractFormPlugin implements ItemClickListener, IDataModelChangeListener {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /** Called once the view is built, to add listeners to its controls. */
    public void registerListener(EventObject e) {
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
    }
}
