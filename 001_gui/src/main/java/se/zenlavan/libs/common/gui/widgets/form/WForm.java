package se.zenlavan.libs.common.gui.widgets.form;

import java.awt.GridLayout;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.JPanel;

import se.zenlavan.libs.common.gui.AbstractWComponent;
import se.zenlavan.libs.common.gui.annotations.FormField;
import se.zenlavan.libs.common.gui.events.DataChangedListener;
import se.zenlavan.libs.common.gui.events.DataChangedProvider;
import se.zenlavan.libs.common.gui.events.DataChangedProviderImpl;
import se.zenlavan.libs.common.gui.events.DataChangedSource;
import se.zenlavan.libs.common.gui.exceptions.ModelBindException;
import se.zenlavan.libs.common.utils.R;

/**
 * A form made from a model: for each field of the model's class annotated with {@link FormField}, in declaration
 * order, a label with the caption and a component of the annotated type showing the field's value, bound to the
 * field. The events of the components reach the form's listeners.
 */
public class WForm extends JPanel implements DataChangedSource {
  private static final long serialVersionUID = 1L;

  private final DataChangedProvider dataChangedProvider = new DataChangedProviderImpl();

  @SuppressWarnings( { "rawtypes", "unchecked" } )
  public WForm( FormModel model ) throws ModelBindException {
    super( new GridLayout( 0, 2 ) );
    DataChangedProxy proxy = new DataChangedProxy( dataChangedProvider );

    for ( Field field : model.getClass().getDeclaredFields() ) {
      FormField formField = field.getAnnotation( FormField.class );
      if ( formField == null ) {
        continue;
      }

      AbstractWComponent component;
      try {
        field.setAccessible( true );
        // A primitive field takes the constructor of its wrapper type.
        component = formField.type().getConstructor( MethodType.methodType( field.getType() ).wrap().returnType() )
            .newInstance( field.get( model ) );
      }
      catch ( ReflectiveOperationException | RuntimeException ex ) {
        throw new ModelBindException( "Unable to create a component for " + field.getName() + ".", ex );
      }
      component.bindModel( model, field.getType(), field.getName() );
      component.setReadonly( formField.readonly() );
      component.setEnabled( !formField.readonly() );
      component.addDataChangedListener( proxy );

      add( new JLabel( formField.translate() ? R.t( formField.caption() ) : formField.caption() ) );
      add( component );
    }
  }

  @Override
  public void addDataChangedListener( DataChangedListener listener ) {
    dataChangedProvider.add( listener );
  }

  @Override
  public DataChangedListener[] getDataChangedListeners() {
    return dataChangedProvider.get();
  }

  @Override
  public void removeDataChangedListener( DataChangedListener listener ) {
    dataChangedProvider.remove( listener );
  }
}
