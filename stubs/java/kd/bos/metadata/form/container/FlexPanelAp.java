// Stand-in of the host platform (kd.bos): the metadata of a flex panel, a container.
package kd.bos.metadata.form.container;

import kd.bos.metadata.form.ContainerAp;

public class FlexPanelAp extends ContainerAp {
}
